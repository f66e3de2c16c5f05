/*
 * Drives a horizontal slider from touches on the layout root named "spine" and publishes its 0..1
 * position as normalizedValue in the var pool. onTouch grabs the slider when a press lands inside
 * an inflated copy of the spine's bound, then sets a clamped position from the x of each later
 * event. update hands that deferred value to the pool variable once per frame, so touch handling
 * never writes the variable directly.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Controller;

import android.view.MotionEvent;

import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Layout;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2SliceRoot;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Utils.GL2Bound2;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarFloatMetaData;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarPool;

public class GL2Slider extends GL2Controller
{
    public    static String NORMALIZE_VALUE_NAME = "normalizedValue";
    protected static float  VALUE_THRESHOLD      = 0.000001f;
    protected static String SPINE_ROOT_NAME      = "spine";

    protected GL2VarFloatMetaData mNormalizedValue;

    protected GL2SliceRoot mSpine;

    protected float        mDeferredNormalizedValue = 0.0f;
    protected GL2Bound2    mTouchBound = new GL2Bound2();
    protected GL2Bound2    mSpineBound = new GL2Bound2();

    protected boolean mLocked = false;

    /**
     * Like a touch, this only sets the deferred value; the pool variable changes on the next
     * update.
     */
    public void setNormalizedValue(float value) { mDeferredNormalizedValue = value; }
    public float getNormalizedValue() { return mDeferredNormalizedValue; }

    public void declareVars(GL2VarPool var_pool, GL2VarPool static_var_pool, Conf[] confs)
    {
        GL2VarFloatMetaData.Conf var_conf = (confs == null ? null : getVarFloatMetaDataConf(confs));
        // A null confs array passes a null conf through instead of looking one up.
        mNormalizedValue = new GL2VarFloatMetaData(var_pool, NORMALIZE_VALUE_NAME, 0.0f, VALUE_THRESHOLD, var_conf);
    }

    public void linkAndFinalize(GL2Layout layout)
    {
        mSpine = layout.getRoot(SPINE_ROOT_NAME);
    }

    public void onTouch(MotionEvent e)
    {
        // The bound is read again on every event, so the mapping follows the spine if it moves.
        mSpineBound = mSpine.getExpandedBound();

        // Create extended bound
        mTouchBound.set(mSpineBound);
        mTouchBound.inflate(2.0f, 2.0f);

        if (!mLocked)
        {
            switch (e.getActionMasked())
            {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_BUTTON_PRESS:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Check if we are inside bound,
                    if (mTouchBound.contains(e.getX(), e.getY()))
                        mLocked = true;
                    break;
            }
        }
        else
        {
            // Example: with spine min.x 100 and width 400, a touch at x 300 gives 0.5, and x 600
            // gives 1.25, which is clamped to 1.
            mDeferredNormalizedValue = (e.getX() - mSpineBound.min.x) / mSpineBound.getWidth();
            mDeferredNormalizedValue = mDeferredNormalizedValue > 1.0f ? 1.0f : mDeferredNormalizedValue;
            mDeferredNormalizedValue = mDeferredNormalizedValue < 0.0f ? 0.0f : mDeferredNormalizedValue;

            switch (e.getActionMasked())
            {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_BUTTON_RELEASE:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    // Releasing keeps the last value and only ends the grab.
                    mLocked = false;
                    break;
            }
        }
    }

    public void update(float delta_time)
    {
        // Update normalized value
        mNormalizedValue.update(mDeferredNormalizedValue, delta_time);
    }
}
