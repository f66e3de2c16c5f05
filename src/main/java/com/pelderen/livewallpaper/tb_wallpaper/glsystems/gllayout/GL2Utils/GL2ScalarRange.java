package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Utils;

import com.google.gson.annotations.SerializedName;

/**
 * Scalar - or float-based range system for easy linking/settings
 */
public class GL2ScalarRange {
    @SerializedName("min")
    protected float mMin = 0f;
    @SerializedName("max")
    protected float mMax = 1f;

    /**
     * @param ratio 0-1 ratio of values (can extend outside for multiply)
     * @return Min-Max value depending on ratio
     */
    public float get(float ratio) {
        // A ratio outside 0..1 extrapolates past the ends, as it is not clamped.
        return mMin + (mMax - mMin) * ratio;
    }
}
