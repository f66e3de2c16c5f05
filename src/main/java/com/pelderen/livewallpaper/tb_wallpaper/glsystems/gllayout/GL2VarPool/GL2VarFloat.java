package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool;

/**
 * A named float. GL2Access reads mValue by reflection on this exact class.
 */
public class GL2VarFloat
{
    protected String mName;
    /**
     * The reflective read looks this field up by name, so renaming it or making it non-public
     * breaks that read.
     */
    public    float  mValue;

    public GL2VarFloat(String name, float value)
    {
        mName  = name;
        mValue = value;
    }

    public float get()
    { return mValue; }

    public void set(float value)
    { mValue = value; }
}
