package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPUImage library's sepia filter; renders nothing (see GPUImageFilter). */
public class GPUImageSepiaFilter extends GPUImageFilter {
}
