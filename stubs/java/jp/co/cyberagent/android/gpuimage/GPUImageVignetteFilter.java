package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPUImage library's vignette filter; renders nothing (see GPUImageFilter). */
public class GPUImageVignetteFilter extends GPUImageFilter {
}
