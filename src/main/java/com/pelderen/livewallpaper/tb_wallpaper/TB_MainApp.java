/*
 * Keeps the application context in a static field from onCreate on, for static helpers; getContext
 * returns null before then.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.app.Application;
import android.content.Context;

public class TB_MainApp extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
