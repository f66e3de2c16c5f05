/*
 * Groups several GL2AnimModifier instances under one name and forwards linking, per-frame apply
 * and reset to each of them in list order. The group counts as finished only when every member
 * reports finished, and an empty list counts as finished.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2FrameModifiers;

import com.google.gson.annotations.SerializedName;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Frame.GL2Frame;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2KeyFrames.GL2KeyFramesContainer;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarPool;

import java.util.List;

public class GL2AnimPackageModifier extends GL2FrameModifier {
    static public String DEFAULT_NAME = "default";
    @SerializedName("name")
    protected String mName = DEFAULT_NAME;
    @SerializedName("anims")
    protected List<GL2AnimModifier> mAnimModifiers;


    @Override
    public void linkAndFinalize(GL2Frame frame, GL2VarPool pool, GL2VarPool animations, List<GL2KeyFramesContainer> keyframes) {
        // mAnimModifiers, filled from "anims", must be non-null by the time the group is linked.
        for(GL2AnimModifier e : mAnimModifiers) {
            e.linkAndFinalize(frame,pool,animations, keyframes);
        }
    }

    @Override
    public void apply(float dt) {
        // Members run in list order, so later members add to the frame after earlier ones.
        for(GL2AnimModifier a : mAnimModifiers) {
            a.apply(dt);
        }
    }

    public void resetTime() {
        for(GL2AnimModifier a : mAnimModifiers) {
            a.resetTime();
        }
    }

    /**
     * Returns at the first unfinished member; it returns true when the list is empty.
     */
    public boolean isTimeAnimFinished() {
        for(GL2AnimModifier a : mAnimModifiers) {
            if( !a.isTimeAnimFinished()){
                return false;
            }
        }
        return true;
    }

    public String getName() { return mName; }

}
