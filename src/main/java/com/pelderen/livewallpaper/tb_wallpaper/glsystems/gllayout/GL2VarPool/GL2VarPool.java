package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool;

import java.util.HashMap;

/**
 * Named floats, declared once and then shared by every reader of the name.
 */
public class GL2VarPool
{
    protected final HashMap<String, GL2VarFloat> mVars = new HashMap<>();

    /**
     * Gives the var of that name, made with the value only when the name is new.
     */
    public GL2VarFloat declare(String name, float value)
    {
        // Declaring a name twice keeps the first value and returns the same object, so a set by
        // one holder is seen by all.
        GL2VarFloat var = mVars.get(name);

        if ( var==null )
        {
            var = new GL2VarFloat(name, value);
            mVars.put(name, var);
        }

        return var;
    }

    public GL2VarFloat get(String name)
    { return mVars.get(name); }

    /**
     * This pool's var, else the shared pool's, else null.
     */
    public GL2VarFloat get(String name, GL2VarPool shared)
    {
        GL2VarFloat var = get(name);

        // A var in this pool hides one of the same name in the shared pool. shared may be null.
        if ( var==null && shared!=null )
            var = shared.get(name);

        return var;
    }
}
