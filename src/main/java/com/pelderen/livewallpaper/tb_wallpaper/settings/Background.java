package com.pelderen.livewallpaper.tb_wallpaper.settings;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A dashboard background: its name and the gauges placed on its image, by hand size.
 */
public class Background {
    /**
     * Gson fills these fields by their JSON names. A field missing from the JSON stays null.
     */
    @SerializedName("name")
    public String name;

    @SerializedName("dashboardSmallHandGauges")
    public List<DashboardGauge> dashboardSmallHandGauges;

    @SerializedName("dashboardBigHandGauges")
    public List<DashboardGauge> dashboardBigHandGauges;
}
