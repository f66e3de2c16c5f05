package com.pelderen.livewallpapers.structs;

import com.google.gson.annotations.SerializedName;

/**
 * A rect read from JSON: position x, y and size w, h.
 */
public class FloatRect {
    /**
     * A field absent from the JSON stays 0.
     */
    @SerializedName("x")
    public float x;

    @SerializedName("y")
    public float y;

    @SerializedName("w")
    public float w;

    @SerializedName("h")
    public float h;
}
