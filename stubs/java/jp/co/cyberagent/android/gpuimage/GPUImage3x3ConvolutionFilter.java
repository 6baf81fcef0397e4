package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPUImage library's 3x3 convolution filter; renders nothing (see GPUImageFilter). */
public class GPUImage3x3ConvolutionFilter extends GPUImageFilter {
}
