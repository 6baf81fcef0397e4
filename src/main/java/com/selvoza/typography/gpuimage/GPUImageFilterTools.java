/*
 * Turns each editor effect into a GPUImage filter, built fresh on every call to createFilter.
 * Plain effects become a single library filter, some with fixed parameters. Each I_ photo look is
 * assembled by look() from the numbers on its enum constant into a GPUImageFilterGroup chain.
 * FilterList keeps display names and types as two parallel lists, and FilterAdjuster wraps the
 * chosen filter.
 */
package com.selvoza.typography.gpuimage;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The effect list of the editor and the GPUImage filter behind each entry.
 */
public class GPUImageFilterTools {

    /**
     * The photo looks (I_*) are not in the library, so each is a chain of library filters built
     * from its row: contrast, gamma, tint strength, tint red, green, blue, vignette (1 = on).
     */
    public enum FilterType {
        /**
         * Rows follow the order look() reads them: I_1977 is contrast 1.1, gamma 0.9 and tint
         * strength 0.25 toward (1, 0.6, 0.65), with no vignette.
         */
        I_1977(1.1f, 0.9f, 0.25f, 1f, 0.6f, 0.65f, 0),
        I_AMARO(1.1f, 0.85f, 0.15f, 1f, 0.95f, 0.8f, 1),
        I_BRANNAN(1.3f, 1.1f, 0.3f, 0.9f, 0.85f, 0.6f, 0),
        I_EARLYBIRD(0.9f, 0.95f, 0.35f, 1f, 0.8f, 0.55f, 1),
        I_HEFE(1.3f, 1f, 0.2f, 1f, 0.85f, 0.5f, 1),
        I_HUDSON(1.2f, 0.9f, 0.25f, 0.6f, 0.8f, 1f, 1),
        /**
         * Tint strength 1 with equal 0.5 channels gives a neutral tint at full strength.
         */
        I_INKWELL(1.2f, 1f, 1f, 0.5f, 0.5f, 0.5f, 0),
        I_LOMO(1.5f, 1.1f, 0.1f, 1f, 1f, 0.7f, 1),
        I_LORDKELVIN(1.1f, 0.9f, 0.45f, 1f, 0.6f, 0.3f, 0),
        I_NASHVILLE(0.9f, 0.85f, 0.35f, 1f, 0.7f, 0.75f, 0),
        I_RISE(0.95f, 0.8f, 0.25f, 1f, 0.85f, 0.65f, 1),
        I_SIERRA(0.85f, 0.9f, 0.3f, 0.95f, 0.8f, 0.7f, 1),
        I_SUTRO(1.2f, 1.2f, 0.4f, 0.6f, 0.45f, 0.5f, 1),
        I_TOASTER(1.3f, 0.9f, 0.4f, 1f, 0.55f, 0.3f, 1),
        I_VALENCIA(1.05f, 0.9f, 0.2f, 1f, 0.85f, 0.7f, 0),
        I_WALDEN(0.9f, 0.8f, 0.3f, 1f, 1f, 0.6f, 0),
        I_XPROII(1.4f, 1f, 0.2f, 0.8f, 1f, 0.7f, 1),
        /**
         * These constants pass no numbers, so their look array is empty; look() may only be called
         * for the I_ constants, which have all seven values.
         */
        CONTRAST, SEPIA, VIGNETTE, TONE_CURVE, LOOKUP_AMATORKA, GRAYSCALE, SHARPEN,
        SOBEL_EDGE_DETECTION, THREE_X_THREE_CONVOLUTION, FILTER_GROUP, EMBOSS, POSTERIZE, GAMMA,
        INVERT, HUE, PIXELATION, MONOCHROME, GAUSSIAN_BLUR;

        /**
         * Seven values for each I_ look, none for the rest.
         */
        private final float[] look;

        FilterType(float... look) {
            this.look = look;
        }
    }

    /** Names and types in thumbnail order. */
    public static class FilterList {
        /**
         * Kept parallel: addFilter appends to both lists, so index i in each refers to the same
         * effect.
         */
        public List<String> names = new ArrayList<>();
        public List<FilterType> filterTypes = new ArrayList<>();

        public void addFilter(String name, FilterType type) {
            names.add(name);
            filterTypes.add(type);
        }
    }

    /** Holds the current filter; the editor only keeps it beside that filter. */
    public static class FilterAdjuster {
        /**
         * Set once in the constructor and never replaced.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }
    }

    /**
     * Returns a new filter object on each call, including for the same type.
     */
    public static GPUImageFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case CONTRAST:
                // Fixed contrast of 2 for this entry.
                return new GPUImageContrastFilter(2f);
            case SEPIA:
                return new GPUImageSepiaFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case TONE_CURVE:
                return new GPUImageToneCurveFilter();
            case LOOKUP_AMATORKA:
                return new GPUImageLookupFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter();
            case SOBEL_EDGE_DETECTION:
                return new GPUImageSobelEdgeDetection();
            case THREE_X_THREE_CONVOLUTION:
                return new GPUImage3x3ConvolutionFilter();
            case FILTER_GROUP:
                // Applied in list order: contrast 1.5, then edge detection, then grayscale.
                return new GPUImageFilterGroup(Arrays.asList(new GPUImageContrastFilter(1.5f),
                        new GPUImageSobelEdgeDetection(), new GPUImageGrayscaleFilter()));
            case EMBOSS:
                return new GPUImageEmbossFilter();
            case POSTERIZE:
                return new GPUImagePosterizeFilter();
            case GAMMA:
                // Fixed gamma of 2 for this entry.
                return new GPUImageGammaFilter(2f);
            case INVERT:
                return new GPUImageColorInvertFilter();
            case HUE:
                return new GPUImageHueFilter();
            case PIXELATION:
                return new GPUImagePixelationFilter();
            case MONOCHROME:
                // Full-strength tint toward the fixed colour (0.6, 0.45, 0.3) with alpha 1.
                return new GPUImageMonochromeFilter(1f, new float[]{0.6f, 0.45f, 0.3f, 1f});
            case GAUSSIAN_BLUR:
                return new GPUImageGaussianBlurFilter();
            // The editor swaps filters only when the class differs, so each look is its own
            // (anonymous) class.
            case I_1977:
                return new GPUImageFilterGroup(look(type)) {};
            case I_AMARO:
                return new GPUImageFilterGroup(look(type)) {};
            case I_BRANNAN:
                return new GPUImageFilterGroup(look(type)) {};
            case I_EARLYBIRD:
                return new GPUImageFilterGroup(look(type)) {};
            case I_HEFE:
                return new GPUImageFilterGroup(look(type)) {};
            case I_HUDSON:
                return new GPUImageFilterGroup(look(type)) {};
            case I_INKWELL:
                return new GPUImageFilterGroup(look(type)) {};
            case I_LOMO:
                return new GPUImageFilterGroup(look(type)) {};
            case I_LORDKELVIN:
                return new GPUImageFilterGroup(look(type)) {};
            case I_NASHVILLE:
                return new GPUImageFilterGroup(look(type)) {};
            case I_RISE:
                return new GPUImageFilterGroup(look(type)) {};
            case I_SIERRA:
                return new GPUImageFilterGroup(look(type)) {};
            case I_SUTRO:
                return new GPUImageFilterGroup(look(type)) {};
            case I_TOASTER:
                return new GPUImageFilterGroup(look(type)) {};
            case I_VALENCIA:
                return new GPUImageFilterGroup(look(type)) {};
            case I_WALDEN:
                return new GPUImageFilterGroup(look(type)) {};
            case I_XPROII:
                return new GPUImageFilterGroup(look(type)) {};
            // Every current constant has a case, so only a constant added without one reaches
            // this; a null type fails earlier, at the switch.
            default:
                throw new IllegalArgumentException(type.name());
        }
    }

    /**
     * Filters are chained in a fixed order: contrast, gamma, tint, then an optional vignette.
     * I_TOASTER gives contrast 1.3, gamma 0.9, a 0.4 tint toward (1, 0.55, 0.3) and a vignette,
     * four filters in all, while I_1977 stops at three.
     */
    private static List<GPUImageFilter> look(FilterType type) {
        float[] l = type.look;
        List<GPUImageFilter> filters = new ArrayList<>();
        filters.add(new GPUImageContrastFilter(l[0]));
        filters.add(new GPUImageGammaFilter(l[1]));
        // Entry 2 is the tint strength and entries 3 to 5 the tint colour, with alpha fixed at 1.
        filters.add(new GPUImageMonochromeFilter(l[2], new float[]{l[3], l[4], l[5], 1f}));
        // Any positive seventh value adds the vignette, and 0 leaves it out.
        if (l[6] > 0) {
            filters.add(new GPUImageVignetteFilter());
        }
        return filters;
    }
}
