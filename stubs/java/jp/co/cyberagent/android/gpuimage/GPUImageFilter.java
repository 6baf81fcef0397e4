package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for the GPUImage library's base filter. The real one is an OpenGL ES 2.0 shader, which
 * the Robolectric host cannot run, so filters here only carry their settings and render nothing.
 */
public class GPUImageFilter {
}
