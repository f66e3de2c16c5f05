package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Utils;

import com.google.gson.annotations.SerializedName;

/**
 * Common 2-dimensional point class
 */
public class GL2Point2 {
    /**
     * These shared constants have public mutable fields, so calling set on them changes them for
     * every user.
     */
    public static final GL2Point2 zero = new GL2Point2(0f, 0f);
    public static final GL2Point2 one = new GL2Point2(1f, 1f);

    @SerializedName("x")
    public float x;

    @SerializedName("y")
    public float y;

    /**
     * Constructor
     * @param x
     * @param y
     */
    public GL2Point2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Setter
     * @param source
     */
    public void set(GL2Point2 source) {
        // Copies the coordinates, so later changes to source do not affect this point.
        x = source.x;
        y = source.y;
    }

    /**
     * Setter
     * @param x
     * @param y
     */
    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
