package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPUImage library's gamma filter; keeps its value, renders nothing. */
public class GPUImageGammaFilter extends GPUImageFilter {
    private final float gamma;

    public GPUImageGammaFilter(float gamma) {
        this.gamma = gamma;
    }
}
