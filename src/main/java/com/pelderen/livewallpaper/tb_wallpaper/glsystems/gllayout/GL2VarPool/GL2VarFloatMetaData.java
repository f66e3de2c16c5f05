package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool;

import com.google.gson.annotations.SerializedName;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Utils.GL2LinearlyDampedValue;

/**
 * Drives a pool var toward a value: at once without a conf, or damped over the conf's time, landing
 * on the value exactly once within the threshold.
 */
public class GL2VarFloatMetaData
{
    public static class Conf
    {
        @SerializedName("minTime")
        protected float mMinTime;
    }

    protected GL2VarFloat            mVar;
    protected float                  mThreshold;
    protected GL2LinearlyDampedValue mDamped;

    public GL2VarFloatMetaData(GL2VarPool pool, String name, float initial, float threshold, Conf conf)
    {
        // If the name is already declared, the existing var is shared and its value is kept;
        // initial then seeds only the damper.
        mVar       = pool.declare(name, initial);
        mThreshold = threshold;

        if ( conf!=null )
            mDamped = new GL2LinearlyDampedValue(initial, conf.mMinTime);
    }

    public void update(float value, float dt)
    {
        if ( mDamped==null )
        {
            mVar.set(value);
            return;
        }

        // false means the damper moves toward the value over time rather than jumping.
        mDamped.setTarget(value, false);
        mDamped.update(dt);

        // Snaps once within the threshold so the var lands exactly on the value instead of
        // approaching it forever. A threshold of 0 never snaps.
        if ( Math.abs(mDamped.get() - value) < mThreshold )
            mDamped.setTarget(value, true);

        mVar.set(mDamped.get());
    }
}
