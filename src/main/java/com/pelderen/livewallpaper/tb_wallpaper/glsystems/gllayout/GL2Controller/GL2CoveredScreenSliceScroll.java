/*
 * Turns a touch drag into two damped values, xValue and yValue, declared in the var pool.
 * onSurfaceChange works out how far the screen slice overflows the surface when scaled to cover
 * it, and from that the range each value may drag through. onTouch sets damped targets inside that
 * range, and update advances the damping each frame and copies the results into the pool.
 * linkAndFinalize must run before onSurfaceChange, which reads the slice.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Controller;

import android.view.MotionEvent;

import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Layout;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2SlicedLayer.GL2Slice;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Utils.GL2LinearlyDampedValue;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarFloat;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarPool;

public class GL2CoveredScreenSliceScroll extends GL2Controller
{
    protected static transient String X_VALUE_NAME = "xValue";
    protected static transient String Y_VALUE_NAME = "yValue";

    protected GL2LinearlyDampedValue mDampedXValue = new GL2LinearlyDampedValue(0.5f, 0.2f);
    protected GL2LinearlyDampedValue mDampedYValue = new GL2LinearlyDampedValue(0.5f, 0.2f);

    protected GL2VarFloat mXValue;
    protected GL2VarFloat mYValue;

    // Helpers
    protected GL2Slice mScreenSlice;
    protected float[]  mXRange = new float[2];
    protected float[]  mYRange = new float[2];
    protected boolean  mLocked = false;
    protected float    mStartX;
    protected float    mStartY;

    public void declareVars(GL2VarPool var_pool, GL2VarPool static_var_pool, Conf[] confs)
    {
        mXValue = var_pool.declare(X_VALUE_NAME, 0.5f);
        mYValue = var_pool.declare(Y_VALUE_NAME, 0.5f);
    }

    public void linkAndFinalize(GL2Layout layout) { mScreenSlice = layout.getScreenSlice(); }

    public void onSurfaceChange(float w, float h)
    {
        super.onSurfaceChange(w, h);

        // The larger ratio is the cover scale, so the scaled slice fills both dimensions and
        // overflows in at most one. Example: a 1000x2000 surface and a 1000x1000 slice give
        // aspect_w 1, aspect_h 2 and aspect 2.
        float aspect_w = mWidth  / mScreenSlice.getWidth();
        float aspect_h = mHeight / mScreenSlice.getHeight();
        float aspect   = (aspect_w > aspect_h ? aspect_w : aspect_h);

        // Padding is the overflow as a fraction of the surface size, and the range is centred on
        // 0.5 and spans the padding. In the example, the x padding is (2000-1000)/1000 = 1, giving
        // [0, 1], and the y padding is 0, giving [0.5, 0.5].
        float padding  = (mScreenSlice.getWidth() * aspect - mWidth) / mWidth;
        mXRange[0] = 0.5f - padding * 0.5f;
        mXRange[1] = 0.5f + padding * 0.5f;

        padding  = (mScreenSlice.getHeight() * aspect - mHeight) / mHeight;
        mYRange[0] = 0.5f - padding * 0.5f;
        mYRange[1] = 0.5f + padding * 0.5f;
    }

    public void update(float delta_time)
    {
        mDampedXValue.update(delta_time);
        mDampedYValue.update(delta_time);

        mXValue.set(mDampedXValue.get());
        mYValue.set(mDampedYValue.get());
    }

    public void onTouch(MotionEvent e)
    {
        if (!mLocked)
        {
            switch (e.getActionMasked())
            {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_BUTTON_PRESS:
                case MotionEvent.ACTION_POINTER_DOWN:
                   mStartX = e.getX();
                   mStartY = e.getY();
                   mLocked = true;
                   break;
            }
        }
        else
        {
            // Update target on locked status
            float dx = (e.getX() - mStartX) / mWidth;
            float dy = (e.getY() - mStartY) / mHeight;

            mDampedXValue.setTarget((0.5f + dx * 0.5f) * (mXRange[1] - mXRange[0]) + mXRange[0], false);
            mDampedYValue.setTarget((0.5f + dy * 0.5f) * (mYRange[1] - mYRange[0]) + mYRange[0], false);

            switch (e.getActionMasked())
            {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_BUTTON_RELEASE:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    // The release event has already set a drag target above; this overrides it so
                    // the values glide back to the centre.
                    mDampedXValue.setTarget(0.5f, false);
                    mDampedYValue.setTarget(0.5f, false);
                    mLocked = false;
                    break;
            }
        }
    }
}
