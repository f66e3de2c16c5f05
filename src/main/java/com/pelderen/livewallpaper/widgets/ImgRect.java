package com.pelderen.livewallpaper.widgets;

import com.google.gson.annotations.SerializedName;
import com.pelderen.livewallpapers.structs.FloatRect;
import com.pelderen.livewallpapers.structs.Texture;

import java.util.List;

/**
 * One part of a clock: its candidate image names, its rect, and the texture loaded for it.
 */
public class ImgRect {
    @SerializedName("img")
    public List<String> img;

    @SerializedName("rect")
    public FloatRect rect;

    /**
     * Transient, so Gson neither reads nor writes it. It is set in code.
     */
    public transient Texture texImg;
}
