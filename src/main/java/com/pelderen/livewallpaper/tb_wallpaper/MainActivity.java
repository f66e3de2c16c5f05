package com.pelderen.livewallpaper.tb_wallpaper;

import android.app.Activity;

/**
 * The settings screen, opened by the first-time hint.
 */
public class MainActivity extends Activity {
}
