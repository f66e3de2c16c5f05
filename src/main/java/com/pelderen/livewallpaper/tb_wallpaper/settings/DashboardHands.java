package com.pelderen.livewallpaper.tb_wallpaper.settings;

import com.google.gson.annotations.SerializedName;
import com.pelderen.livewallpapers.structs.FloatRect;

/**
 * A pair of hand images: for each, the pivot x, y within the image and its size w, h.
 */
public class DashboardHands {
    @SerializedName("name")
    public String name;

    /**
     * Here x and y are the pivot inside the hand image, not a position.
     */
    @SerializedName("small")
    public FloatRect small;

    @SerializedName("big")
    public FloatRect big;
}
