package com.pelderen.livewallpaper.tb_wallpaper.settings;

import com.google.gson.annotations.SerializedName;

/**
 * One gauge on a background: the var that drives its hand, the pivot, and the ends of its arc,
 * all in background image pixels.
 */
public class DashboardGauge {
    @SerializedName("type")
    public String type;

    @SerializedName("x")
    public float x;

    @SerializedName("y")
    public float y;

    @SerializedName("minX")
    public float minX;

    @SerializedName("minY")
    public float minY;

    @SerializedName("maxX")
    public float maxX;

    @SerializedName("maxY")
    public float maxY;

    /**
     * Absent in the JSON, this stays false.
     */
    @SerializedName("anticlockwise")
    public boolean anticlockwise;
}
