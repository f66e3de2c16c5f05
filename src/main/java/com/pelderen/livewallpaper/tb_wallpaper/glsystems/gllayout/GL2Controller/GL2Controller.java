package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Controller;

import android.view.MotionEvent;

import com.google.gson.annotations.SerializedName;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Layout;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarFloatMetaData;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarPool;

/**
 * Drives a layout's vars from touches. GL2ControllerFactory makes subclasses by class name, so
 * each keeps a public no-argument constructor.
 */
public abstract class GL2Controller
{
    /**
     * One element of the layout's "controllerConf".
     */
    public static class Conf
    {
        @SerializedName("varFloatMetaData")
        protected GL2VarFloatMetaData.Conf mVarFloatMetaDataConf;
    }

    /**
     * Surface size; 0 until onSurfaceChange is first called.
     */
    protected float mWidth;
    protected float mHeight;

    public abstract void declareVars(GL2VarPool var_pool, GL2VarPool static_var_pool, Conf[] confs);

    public abstract void linkAndFinalize(GL2Layout layout);

    public abstract void update(float delta_time);

    public abstract void onTouch(MotionEvent e);

    public void onSurfaceChange(float w, float h)
    {
        mWidth  = w;
        mHeight = h;
    }

    /**
     * The first var conf set among the confs, else null.
     */
    protected GL2VarFloatMetaData.Conf getVarFloatMetaDataConf(Conf[] confs)
    {
        // Null elements are skipped and the first conf set wins; later ones are ignored. An empty
        // array gives null.
        for ( Conf conf : confs )
            if ( conf!=null && conf.mVarFloatMetaDataConf!=null )
                return conf.mVarFloatMetaDataConf;

        return null;
    }
}
