package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPUImage library's colour invert filter; renders nothing (see GPUImageFilter). */
public class GPUImageColorInvertFilter extends GPUImageFilter {
}
