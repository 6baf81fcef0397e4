package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPUImage library's emboss filter; renders nothing (see GPUImageFilter). */
public class GPUImageEmbossFilter extends GPUImageFilter {
}
