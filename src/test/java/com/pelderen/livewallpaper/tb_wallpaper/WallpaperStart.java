/*
 * Runs the wallpaper once under Robolectric with no GPU. Device state comes first: a sticky
 * battery intent and faked memory info are set before the service is built, so its startup has
 * values to read. The engine's renderer is then driven by hand through surface creation, a
 * 1080x1920 size change and three frames. Native keeps each batch draw in memory, so the last
 * frame's draws can be printed with texture sizes and quad positions. A final touch near the
 * top-left corner reports which activity, if any, was started.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.pelderen.livewallpaper.Native;
import com.pelderen.livewallpaper.NoGpuGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the wallpaper as its host would: builds the service, creates its engine, supplies the
 * battery broadcast and memory info, then plays the GL thread with no GPU and prints what was drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

    @Test
    public void start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300);
        // Sticky, so a receiver registered after this call still gets the intent: AC charging at
        // 80 of 100, with temperature in tenths of a degree Celsius.
        app.sendStickyBroadcast(battery);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total with 1 GiB available, so three quarters is in use.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        TB_WallpaperService service = Robolectric.setupService(TB_WallpaperService.class);
        TB_WallpaperService.DashboardEngine engine = (TB_WallpaperService.DashboardEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());

        // gpu.gl is handed wherever the renderer expects a GL object, and gpu.textures, keyed by
        // texture id, is read after the frames to size each draw.
        NoGpuGL gpu = new NoGpuGL();
        engine.mRenderer.onSurfaceCreated(gpu.gl, null);
        engine.mRenderer.onSurfaceChanged(gpu.gl, 1080, 1920);
        for (int frame = 0; frame < 3; frame++) {
            // The sleep lets real time pass between frames for anything timed by the clock;
            // clearing drawn first leaves only the last frame's draws to print.
            Thread.sleep(40);
            Native.drawn.clear();
            engine.mRenderer.onDrawFrame(gpu.gl);
        }

        System.out.println("Frame on a 1080x1920 surface, textures " + gpu.textures.keySet());
        for (Native.Draw draw : Native.drawn) {
            NoGpuGL.Image size = gpu.textures.get(draw.texture);
            // Axis quads carry ten values and corner quads four, so the length alone tells a
            // layout draw from a hint draw.
            System.out.println((draw.quads.get(0).values.length > 4 ? "layout " : "hint ") + "texture " + draw.texture + (size == null ? "" : " (" + size.width + "x" + size.height + ")")
                    + ": " + draw.quads.size() + " quad(s)");
            for (Native.Quad quad : draw.quads) {
                float[] v = quad.values;
                // Axis components are fractions of the surface, so they are scaled back to pixels
                // before atan2; an x axis of (0.1, 0) gives 0 degrees.
                if (v.length > 4)
                    System.out.printf("  at %.3f, %.3f, angle %.1f%n", v[0], v[1],
                            Math.toDegrees(Math.atan2(v[3] * 1920, v[2] * 1080)));
                else
                    System.out.printf("  from %.3f, %.3f to %.3f, %.3f%n", v[0], v[1], v[2], v[3]);
            }
        }

        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0);
        engine.onTouchEvent(down);
        // getNextStartedActivity gives null when the touch started nothing.
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println("Touch on the hint started " + (started == null ? "nothing" : started.getComponent().getClassName()));
    }
}
