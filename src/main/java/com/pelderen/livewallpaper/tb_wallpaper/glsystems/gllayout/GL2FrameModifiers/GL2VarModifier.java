/*
 * Maps named float variables onto frame adjustments across six channels: x, y, angle, scale,
 * scaleX and scaleY. Each channel pairs a variable name with a range. linkAndFinalize looks the
 * name up first in pool, then in animations. apply passes the variable's current value through the
 * range and adds the result to the frame. A channel whose variable was not found or whose range is
 * missing is skipped on every apply.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2FrameModifiers;

import com.google.gson.annotations.SerializedName;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Frame.GL2Frame;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2KeyFrames.GL2KeyFramesContainer;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Utils.GL2AngleRange;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Utils.GL2ScalarRange;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarFloat;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarPool;

import java.util.List;

public class GL2VarModifier extends GL2FrameModifier{
   //UniJSON
    @SerializedName("xRatio") protected String mLinkXRatioName;
    @SerializedName("yRatio") protected String mLinkYRatioName;
    @SerializedName("angleRatio") protected String mLinkAngleRatioName;
    @SerializedName("scaleRatio") protected String mLinkScaleRatioName;
    @SerializedName("scaleXRatio") protected String mLinkScaleXRatioName;
    @SerializedName("scaleYRatio") protected String mLinkScaleYRatioName;
    @SerializedName("xRange") protected GL2ScalarRange mXRange;
    @SerializedName("yRange") protected GL2ScalarRange mYRange;
    @SerializedName("angleRange") protected GL2AngleRange mAngleRange;
    @SerializedName("scaleRange") protected GL2ScalarRange mScaleRange;
    @SerializedName("scaleXRange") protected GL2ScalarRange mScaleXRange;
    @SerializedName("scaleYRange") protected GL2ScalarRange mScaleYRange;

    //Link
    protected transient GL2Frame mFrame;
    protected transient GL2VarFloat mXRatio;
    protected transient GL2VarFloat mYRatio;
    protected transient GL2VarFloat mAngleRatio;
    protected transient GL2VarFloat mScaleRatio;
    protected transient GL2VarFloat mScaleXRatio;
    protected transient GL2VarFloat mScaleYRatio;

    /**
     * The setters only store names and ranges. The names are resolved in linkAndFinalize, so any
     * setter call after linking has no effect until the modifier is linked again.
     */
    public void setX(String name, GL2ScalarRange range){mLinkXRatioName =name; mXRange =range;}
    public void setY(String name, GL2ScalarRange range){mLinkYRatioName =name; mYRange =range;}
    public void setAngle(String name, GL2AngleRange range){mLinkAngleRatioName =name; mAngleRange =range;}
    public void setScale(String name, GL2ScalarRange range){mLinkScaleRatioName = name; mScaleRange  =range;}
    public void setScaleX(String name, GL2ScalarRange range){mLinkScaleXRatioName = name; mScaleXRange =range;}
    public void setScaleY(String name, GL2ScalarRange range){mLinkScaleYRatioName = name; mScaleYRange =range;}

    @Override
    public void linkAndFinalize(GL2Frame frame, GL2VarPool pool, GL2VarPool animations, List<GL2KeyFramesContainer> keyframes) {
        mFrame = frame;
        if(mLinkXRatioName != null) {
            // Looks in pool first and falls back to animations only when pool returns null; both
            // lookups receive animations as their second argument.
            mXRatio = pool.get(mLinkXRatioName, animations);
            if(mXRatio==null) mXRatio = animations.get(mLinkXRatioName, animations);
        }
        if(mLinkYRatioName != null) {
            mYRatio = pool.get(mLinkYRatioName, animations);
            if(mYRatio==null) mYRatio = animations.get(mLinkYRatioName, animations);
        }
        if(mLinkAngleRatioName != null) {
            mAngleRatio = pool.get(mLinkAngleRatioName, animations);
            if(mAngleRatio ==null) mAngleRatio = animations.get(mLinkAngleRatioName, animations);
        }
        if(mLinkScaleRatioName != null) {
            mScaleRatio = pool.get(mLinkScaleRatioName, animations);
            if(mScaleRatio ==null) mScaleRatio = animations.get(mLinkScaleRatioName, animations);
        }
        if(mLinkScaleXRatioName != null) {
            mScaleXRatio = pool.get(mLinkScaleXRatioName, animations);
            if(mScaleXRatio ==null) mScaleXRatio = animations.get(mLinkScaleXRatioName, animations);
        }
        if(mLinkScaleYRatioName != null) {
            mScaleYRatio = pool.get(mLinkScaleYRatioName, animations);
            if(mScaleYRatio ==null) mScaleYRatio = animations.get(mLinkScaleYRatioName, animations);
        }

        // Only the angle range gets a finalize step before getDeg uses it.
        if(mAngleRange!=null)
            mAngleRange.linkAndFinalize();
    }

    @Override
    public void apply(float dt){
        // Each channel is tested on its own, so a frame can receive any subset of the six
        // adjustments.
        if(mXRatio != null && mXRange!=null)
            mFrame.accX(mXRange.get(mXRatio.get()));
        if(mYRatio != null && mYRange!=null)
            mFrame.accY(mYRange.get(mYRatio.get()));
        // The angle channel uses getDeg, so the value added to the frame is in degrees.
        if(mAngleRatio != null && mAngleRange!=null)
            mFrame.accAngle(mAngleRange.getDeg(mAngleRatio.get()));
        if(mScaleRatio != null && mScaleRange!=null)
            mFrame.accScale(mScaleRange.get(mScaleRatio.get()));
        if(mScaleXRatio != null && mScaleXRange!=null)
            mFrame.accScaleX(mScaleXRange.get(mScaleXRatio.get()));
        if(mScaleYRatio != null && mScaleYRange!=null)
            mFrame.accScaleY(mScaleYRange.get(mScaleYRatio.get()));
    }
}
