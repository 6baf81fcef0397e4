package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPUImage library's sharpen filter; renders nothing (see GPUImageFilter). */
public class GPUImageSharpenFilter extends GPUImageFilter {
}
