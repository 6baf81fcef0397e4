package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPUImage library's tone curve filter; renders nothing (see GPUImageFilter). */
public class GPUImageToneCurveFilter extends GPUImageFilter {
}
