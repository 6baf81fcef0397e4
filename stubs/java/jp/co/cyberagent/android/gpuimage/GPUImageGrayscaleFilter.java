package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPUImage library's grayscale filter; renders nothing (see GPUImageFilter). */
public class GPUImageGrayscaleFilter extends GPUImageFilter {
}
