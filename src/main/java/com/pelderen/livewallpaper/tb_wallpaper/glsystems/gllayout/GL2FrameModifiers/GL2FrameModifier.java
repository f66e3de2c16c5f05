package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2FrameModifiers;

import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Frame.GL2Frame;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2KeyFrames.GL2KeyFramesContainer;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarPool;

import java.util.List;

/**
 * Changes a leaf's working frame each update, after linking to its vars and keyframes.
 */
public abstract class GL2FrameModifier {
    /**
     * pool and shared are passed side by side, as in GL2VarPool.get(name, shared).
     */
    public abstract void linkAndFinalize(GL2Frame frame, GL2VarPool pool, GL2VarPool shared, List<GL2KeyFramesContainer> keyframes);

    /**
     * dt is the frame time handed down by the caller's update.
     */
    public abstract void apply(float dt);
}
