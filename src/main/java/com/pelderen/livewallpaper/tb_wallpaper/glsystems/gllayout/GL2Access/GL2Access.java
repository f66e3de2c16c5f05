/*
 * Resolves a named float attribute to a reflective handle, so each later read sees the current
 * value. build searches the anim modifier, the layer frame, the var pool and the static var pool
 * in that order, and the first hit wins. get then reads the float from whichever object matched.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Access;

import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Frame.GL2Frame;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2FrameModifiers.GL2AnimModifier;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarFloat;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarPool;

import java.lang.reflect.Field;

public class GL2Access
{
    protected Object mObject;
    protected Field  mField;

    GL2Access(Object object, Field field)
    {
        mObject = object;
        mField = field;
    }

    // Build functions
    public static GL2Access build(GL2AnimModifier mod,
                                  GL2Frame layer_frame,
                                  GL2VarPool var_pool, GL2VarPool static_var_pool, String attribute)
    {
        // First check anim modifier
        String m_attribute = "m" + attribute; // Since field names start with 'm'
        // Object fields are looked up with the 'm' prefix, but pool variables use the bare name.
        // For example, attribute "alpha" matches a field mAlpha or a pool entry "alpha".
        Field field = getField(mod, m_attribute);
        if (field != null)
            return new GL2Access(mod, field);

        // If not found check attribute of layer frame
        field = getField(layer_frame, m_attribute);
        if (field != null)
            return new GL2Access(layer_frame, field);

        // If still not found check var pool
        GL2VarFloat var = var_pool.get(attribute);
        if (var != null)
        {
            field = getField(var, "mValue");
            return new GL2Access(var, field);
        }

        // If still not found check static var pool
        var = static_var_pool.get(attribute);
        if (var != null)
        {
            field = getField(var, "mValue");
            return new GL2Access(var, field);
        }

        // Null means the name matched nothing in any of the four places.
        return null;
    }

    public float get()
    {
        try
        {
            return mField.getFloat(mObject);
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }

        // Reached only when reflection refuses access, in which case callers see 0.0f.
        return 0.0f;
    }

    // Private Static
    protected static Field getField(Object obj, String attribute)
    {
        // Only fields declared directly on the runtime class are scanned, not inherited ones, and
        // only fields of primitive float type can match.
        for (Field f : obj.getClass().getDeclaredFields())
        {
            if (f.getType() == float.class && f.getName().equals(attribute))
                return f;
        }

        return null;
    }
}
