/*
 * Maps each FilterType constant to a freshly built GPUImage filter, with one switch case per
 * constant. LOOKUP_AMATORKA has no case of its own, so it reaches the default branch and gets a
 * GPUImageLookupFilter. FilterList gathers types in the order they are added and drops their
 * display names. GpuFilterState wraps a single filter reference.
 */
package com.quavarix.android.birthdaycard.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.*;

/**
 * The filters that the filter screen offers. Every type gets a filter of its own class, since the
 * screen keeps a filter of the class already set.
 */
public class FilterFactory {

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        // A null type throws NullPointerException, because a switch on an enum reads the
        // constant's ordinal.
        switch (type) {
            case I_1977: return new IF1977Filter();
            case I_AMARO: return new IFAmaroFilter();
            case I_BRANNAN: return new IFBrannanFilter();
            case I_EARLYBIRD: return new IFEarlybirdFilter();
            case I_HEFE: return new IFHefeFilter();
            case I_HUDSON: return new IFHudsonFilter();
            case I_INKWELL: return new IFInkwellFilter();
            case I_LOMO: return new IFLomoFilter();
            case I_LORDKELVIN: return new IFLordKelvinFilter();
            case I_NASHVILLE: return new IFNashvilleFilter();
            case I_RISE: return new IFRiseFilter();
            case I_SIERRA: return new IFSierraFilter();
            case I_SUTRO: return new IFSutroFilter();
            case I_TOASTER: return new IFToasterFilter();
            case I_VALENCIA: return new IFValenciaFilter();
            case I_WALDEN: return new IFWaldenFilter();
            case I_XPROII: return new IFXproIIFilter();
            case CONTRAST: return new GPUImageContrastFilter();
            case BRIGHTNESS: return new GPUImageBrightnessFilter();
            case SEPIA: return new GPUImageSepiaFilter();
            case VIGNETTE: return new GPUImageVignetteFilter();
            case TONE_CURVE: return new GPUImageToneCurveFilter();
            // LOOKUP_AMATORKA is the only constant with no case of its own, so it lands here. A
            // constant added to FilterType without a case would also get a lookup filter, and the
            // one-class-per-type check in the tests would then fail.
            default: return new GPUImageLookupFilter();
        }
    }

    /**
     * Each new constant needs a case above that returns a filter class no other case returns.
     */
    public enum FilterType {
        I_1977, I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE, I_HUDSON, I_INKWELL, I_LOMO, I_LORDKELVIN,
        I_NASHVILLE, I_RISE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN, I_XPROII,
        CONTRAST, BRIGHTNESS, SEPIA, VIGNETTE, TONE_CURVE, LOOKUP_AMATORKA
    }

    /**
     * Filter types in list order; the names are labels only.
     */
    public static class FilterList {
        /**
         * The list is public and mutable; it keeps duplicates and insertion order.
         */
        public List<FilterType> filters = new ArrayList<FilterType>();

        public void addFilter(String name, FilterType filter) {
            // The name is discarded, and only the type is stored.
            filters.add(filter);
        }
    }

    /**
     * The filter that is currently set.
     */
    public static class GpuFilterState {
        private final GPUImageFilter filter;

        public GpuFilterState(GPUImageFilter filter) {
            this.filter = filter;
        }
    }
}
