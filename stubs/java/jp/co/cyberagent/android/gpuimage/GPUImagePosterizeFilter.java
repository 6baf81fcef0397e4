package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPUImage library's posterize filter; renders nothing (see GPUImageFilter). */
public class GPUImagePosterizeFilter extends GPUImageFilter {
}
