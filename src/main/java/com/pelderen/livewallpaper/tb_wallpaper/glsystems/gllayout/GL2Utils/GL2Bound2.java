package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Utils;

import com.google.gson.annotations.SerializedName;

/**
 * Common bound rectangle
 * Responsible for auto-resolving min/max values, and keeping track of important fns
 */
public class GL2Bound2 {
    /**
     * Min-values of bounds
     */
    @SerializedName("min")
    public GL2Point2 min = new GL2Point2(Float.MAX_VALUE, Float.MAX_VALUE);

    /**
     * Max-values of bounds
     */
    @SerializedName("max")
    public GL2Point2 max = new GL2Point2(-Float.MAX_VALUE, -Float.MAX_VALUE);

    /**
     * @return Width of bound box
     */
    public float getWidth() {
        // A freshly reset bound has min above max, so width and height are negative until a point
        // is added.
        return max.x - min.x;
    }

    /**
     * @return Height of bound box
     */
    public float getHeight() {
        return max.y - min.y;
    }

    /**
     * Copies min/max from given GL2Bound2
     *
     * @param from GL2Bound2 to copy
     */
    public void set(GL2Bound2 from) {
        min.set(from.min);
        max.set(from.max);
    }

    /**
     * Adds point to bound into min/max auto-resolve
     *
     * @param point
     */
    public void add(GL2Point2 point) {
        // Each axis is checked against both ends with no else, so the first point added to a reset
        // bound sets min and max at once.
        if (point.x > max.x) {
            max.x = point.x;
        }
        if (point.x < min.x) {
            min.x = point.x;
        }
        if (point.y > max.y) {
            max.y = point.y;
        }
        if (point.y < min.y) {
            min.y = point.y;
        }
    }

    /**
     * Adds point to bound into min/max auto-resolve
     *
     * @param x
     * @param y
     */
    public void add(float x, float y) {
        if (x > max.x) {
            max.x = x;
        }
        if (x < min.x) {
            min.x = x;
        }
        if (y > max.y) {
            max.y = y;
        }
        if (y < min.y) {
            min.y = y;
        }
    }

    /**
     * Combines two boxes (auto-resolves)
     *
     * @param bounds
     */
    public void add(GL2Bound2 bounds) {
        // Adding the two corners is enough, since every other point of the box lies between them.
        add(bounds.min);
        add(bounds.max);
    }

    /**
     * Resets bounds to min/max flipped values
     */
    public void reset() {
        // Flipped extremes make the bound empty: any added point replaces both ends, and contains
        // and intersects return false.
        min.x = min.y = Float.MAX_VALUE;
        max.x = max.y = -Float.MAX_VALUE;
    }

    /**
     * Determines if given point lies within box bounds
     *
     * @param x
     * @param y
     * @return
     */
    public boolean contains(float x, float y) {
        // Edges count as inside, so a point on the border is contained.
        if (x < min.x) return false;
        if (x > max.x) return false;
        if (y < min.y) return false;
        if (y > max.y) return false;
        return true;
    }

    /**
     * Determines if given point lies within box bounds
     *
     * @param point
     * @return
     */
    public boolean contains(GL2Point2 point) {
        return contains(point.x, point.y);
    }

    /**
     * Determines if two box bounds boxes intersect
     *
     * @param bounds
     * @return
     */
    public boolean intersects(GL2Bound2 bounds) {
        // Touching edges count as intersecting; only a strict gap on one axis separates the boxes.
        if (bounds.min.x > max.x) return false;
        if (bounds.max.x < min.x) return false;
        if (bounds.min.y > max.y) return false;
        if (bounds.max.y < min.y) return false;
        return true;
    }

    /**
     * Inflates bounds (scale from center per dims)
     *
     * @param inflateX Scale X
     * @param inflateY Scale Y
     */
    public void inflate(float inflateX, float inflateY) {
        // Scaling happens about the center, so the center stays fixed; factor 2 on 0..10 gives
        // -5..15. A negative factor swaps min and max.
        float centerX = 0.5f * (min.x + max.x);
        float centerY = 0.5f * (min.y + max.y);

        min.x = ((min.x - centerX) * inflateX) + centerX;
        max.x = ((max.x - centerX) * inflateX) + centerX;

        min.y = ((min.y - centerY) * inflateY) + centerY;
        max.y = ((max.y - centerY) * inflateY) + centerY;
    }
}
