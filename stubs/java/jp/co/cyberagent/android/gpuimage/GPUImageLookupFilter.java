package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPUImage library's colour lookup filter; renders nothing (see GPUImageFilter). */
public class GPUImageLookupFilter extends GPUImageFilter {
}
