package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPUImage library's hue filter; renders nothing (see GPUImageFilter). */
public class GPUImageHueFilter extends GPUImageFilter {
}
