package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPUImage library's monochrome (tint) filter; keeps its values, renders nothing. */
public class GPUImageMonochromeFilter extends GPUImageFilter {
    private final float intensity;
    private final float[] color;

    public GPUImageMonochromeFilter(float intensity, float[] color) {
        this.intensity = intensity;
        this.color = color;
    }
}
