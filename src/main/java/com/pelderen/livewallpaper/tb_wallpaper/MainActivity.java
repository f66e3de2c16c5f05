package com.pelderen.livewallpaper.tb_wallpaper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * The settings screen, opened by the first-time hint. Once it has been opened the hint is not shown
 * again.
 */
public class MainActivity extends Activity {

    /**
     * Key in the default shared preferences. The wallpaper engine reads it to decide whether to
     * show the hint.
     */
    static final String PREF_SETTINGS_OPENED = "settings_opened";

    static boolean settingsOpened(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SETTINGS_OPENED, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set as soon as the screen opens. apply updates the in-memory value at once and writes it
        // to disk later.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PREF_SETTINGS_OPENED, true).apply();
    }
}
