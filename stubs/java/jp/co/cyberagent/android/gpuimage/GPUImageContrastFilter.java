package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPUImage library's contrast filter; keeps its value, renders nothing. */
public class GPUImageContrastFilter extends GPUImageFilter {
    private final float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }
}
