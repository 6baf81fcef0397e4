package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPUImage library's pixelation filter; renders nothing (see GPUImageFilter). */
public class GPUImagePixelationFilter extends GPUImageFilter {
}
