package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPUImage library's Gaussian blur filter; renders nothing (see GPUImageFilter). */
public class GPUImageGaussianBlurFilter extends GPUImageFilter {
}
