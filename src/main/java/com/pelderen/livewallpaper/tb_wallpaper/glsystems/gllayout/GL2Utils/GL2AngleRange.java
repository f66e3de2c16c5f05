/*
 * Turns three Gson-loaded points into an angular sweep around a center: linkAndFinalize measures
 * the min and max points' angles from the center in degrees and sets the sweep direction, then
 * getDeg interpolates along it. Call set or deserialize, then linkAndFinalize, before getDeg, or
 * the sweep stays 0 to 360.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Utils;

import com.google.gson.annotations.SerializedName;

public class GL2AngleRange {
    @SerializedName("center")
    protected GL2Point2 mCenter;

    @SerializedName("min")
    protected GL2Point2 mMin;

    @SerializedName("max")
    protected GL2Point2 mMax;

    @SerializedName("clockwise")
    protected boolean mClockwise;

    //From selected linked finalized min/max points
    protected transient float mMinDeg = 0f;
    protected transient float mMaxDeg = 360f;

    public void set(float x, float y, float x2, float y2, float x3, float y3, boolean clockwise) {
        mCenter = new GL2Point2(x, y);
        mMin = new GL2Point2(x2, y2);
        mMax = new GL2Point2(x3, y3);
        mClockwise = clockwise;
    }

    public float getDeg(float ratio) {
        return mMinDeg + (mMaxDeg - mMinDeg) * ratio;
    }

    public void linkAndFinalize() {
        float min = (float) Math.atan2((mMin.y - mCenter.y), (mMin.x - mCenter.x));
        float max = (float) Math.atan2((mMax.y - mCenter.y), (mMax.x - mCenter.x));

        // atan2 returns -π..π, and adding 2π before the remainder maps that into 0..2π, so -90°
        // becomes 270°.
        max = (max + (float) Math.PI * 2f) % ((float) Math.PI * 2f);
        mMaxDeg = max * 180f / (float)Math.PI;

        min = (min + (float) Math.PI * 2f) % ((float) Math.PI * 2f);
        mMinDeg = min * 180f / (float)Math.PI;

        // Points at the same angle give a full turn, plus or minus 360 by direction.
        if (mMinDeg == mMaxDeg) {
            //No range
            if (mClockwise) {
                mMaxDeg += 360f;
            } else {
                mMaxDeg -= 360f;
            }
        } else if (mClockwise) {
            if(mMaxDeg > mMinDeg){
                //Alright, leave as is
            }
            else{
                //can't go that way, make past linked section
                mMaxDeg = mMaxDeg + 360f;
            }
        } else {
            if(mMaxDeg > mMinDeg){
                //can't go that way, make past linked section
                mMaxDeg = mMaxDeg - 360f;
            }
            else{
                //Alright, leave as is
            }
        }
    }
}
