/*
 * Creates a controller by reflection from a class name taken relative to this package, so
 * "GL2Slider" becomes a GL2Slider from this package.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Controller;

import android.util.Log;

public class GL2ControllerFactory
{
    public static GL2Controller build(String className)
    {
        String fullClassName = GL2ControllerFactory.class.getPackage().getName() + "." + className;
        Object obj = null;

        Class<?> classRef = null;
        try
        {
            classRef = Class.forName(fullClassName);
            if (classRef != null)
                if (GL2Controller.class.isAssignableFrom(classRef))
                    obj = classRef.newInstance();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (obj == null)
            Log.d("gllayout", "unable to spawn controller class " + fullClassName);

        // Null when the class is missing, is not a GL2Controller, or its no-argument construction
        // throws.
        return (GL2Controller) obj;
    }
}
