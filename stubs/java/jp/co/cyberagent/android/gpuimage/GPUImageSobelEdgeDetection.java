package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPUImage library's Sobel edge detection filter; renders nothing (see GPUImageFilter). */
public class GPUImageSobelEdgeDetection extends GPUImageFilter {
}
