/*
 * Builds the wallpaper engine under Robolectric and checks, through the draws and touches recorded
 * in Native and the textures held by NoGpuGL, what a frame draws, how new images are uploaded, how
 * the hint moves, opens the settings and goes away, how touches reach native code, and that the
 * hint is uploaded again on a new surface. start fixes battery and memory readings before the
 * engine is built so gauge angles are known.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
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
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.GLDashboard;
import com.pelderen.livewallpapers.structs.Texture;
import com.pelderen.wallpapers.TMERenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TB_WallpaperServiceTest {

    /**
     * The surface size, used to turn quad values given as fractions of the surface into pixels.
     */
    private static final int W = 1080, H = 1920;
    /** The background, 512 wide, is fitted to the surface's width. */
    private static final float FIT = W / 512f;

    private final Application app = RuntimeEnvironment.getApplication();
    private final NoGpuGL gpu = new NoGpuGL();
    private TB_WallpaperService.DashboardEngine engine;

    @Before
    public void start() {
        // The record lists are static, so each test clears them before building its engine.
        Native.drawn.clear();
        Native.touches.clear();
        // Battery 50 of 100 gives batteryUsage 0.5, and 250 free of 1000 gives memUsage 1 - 250 /
        // 1000 = 0.75.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1000;
        memory.availMem = 250;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        TB_WallpaperService service = Robolectric.setupService(TB_WallpaperService.class);
        engine = (TB_WallpaperService.DashboardEngine) service.onCreateEngine();
        // The renderer is then told of the surface directly, as the GL thread would, so frames can
        // be drawn on this thread.
        engine.onCreate(engine.getSurfaceHolder());
        engine.mRenderer.onSurfaceCreated(gpu.gl, null);
        engine.mRenderer.onSurfaceChanged(gpu.gl, W, H);
    }

    /**
     * The returned list is Native.drawn itself, which the next frame clears, so callers read what
     * they need before drawing again.
     */
    private List<Native.Draw> frame() throws InterruptedException {
        // Long enough a frame for the hint to move.
        Thread.sleep(20);
        Native.drawn.clear();
        engine.mRenderer.onDrawFrame(gpu.gl);
        return Native.drawn;
    }

    /**
     * Takes values[2] and values[3] as the hand's x and y in surface fractions, scales them to
     * pixels and maps atan2's -180..180 degrees into 0..360.
     */
    private static double angle(Native.Quad hand) {
        return (Math.toDegrees(Math.atan2(hand.values[3] * H, hand.values[2] * W)) + 360) % 360;
    }

    private static double length(Native.Quad hand) {
        return Math.hypot(hand.values[2] * W, hand.values[3] * H);
    }

    @Test
    public void aFrameDrawsTheBackgroundAndOneHandPerGaugeAtItsVarsAngle() throws InterruptedException {
        assertSame(engine.mRenderer, Native.engines.get(0).renderCB);
        assertEquals(H, Native.engines.get(0).height);

        List<Native.Draw> drawn = frame();
        // Four draws: background, big hands, small hands and the hint; the widths 512, 128 and 64
        // tell the textures apart.
        assertEquals(4, drawn.size());
        assertEquals(512, gpu.textures.get(drawn.get(0).texture).width);
        assertEquals(1, drawn.get(0).quads.size());
        assertEquals(128, gpu.textures.get(drawn.get(1).texture).width);
        assertEquals(64, gpu.textures.get(drawn.get(2).texture).width);

        List<Native.Quad> big = drawn.get(1).quads, small = drawn.get(2).quads;
        assertEquals(3, big.size());
        assertEquals(3, small.size());
        // cpuUsage starts at 0.5 and memUsage is 0.75, on arcs from 135 degrees clockwise to 405.
        assertEquals(270, angle(big.get(0)), 0.1);
        // The arc spans 270 degrees, so 0.5 lands at 135 + 135 = 270 and 0.75 at 135 + 202.5 =
        // 337.5.
        assertEquals(337.5, angle(big.get(1)), 0.1);
        // batteryUsage 0.5 on an arc from 180 degrees clockwise to 360.
        assertEquals(270, angle(small.get(1)), 0.1);
        // Each hand is as long as the mean radius of its gauges.
        assertEquals((2 * Math.hypot(50, 50) + 60) / 3 * FIT, length(big.get(0)), 0.1);
        // Big: (2 × 70.71 + 60) / 3 ≈ 67.1 image pixels times FIT ≈ 2.109 gives about 141.6;
        // small: 100 / 3 ≈ 33.3 gives about 70.3.
        assertEquals((40 + 30 + 30) / 3.0 * FIT, length(small.get(2)), 0.1);

        // The hint draws last, after the native draw.
        assertEquals(4, drawn.get(3).quads.get(0).values.length);
    }

    @Test
    public void newBackgroundAndHandsAreBuiltOnTheNextFrame() throws InterruptedException {
        List<Native.Draw> before = frame();
        int oldBackground = before.get(0).texture, oldHand = before.get(1).texture;
        byte[] rows = {1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2};
        // Two pixels wide, two rows: a top row of 1s and a bottom row of 2s.
        Texture background = new Texture(rows.clone(), 2, 2);

        GLDashboard.setBackground(background, null, true);
        GLDashboard.setHands(new Texture(new byte[16], 4, 1), new Texture(new byte[8], 2, 1), null);
        List<Native.Draw> after = frame();

        assertFalse(gpu.textures.containsKey(oldBackground));
        assertFalse(gpu.textures.containsKey(oldHand));
        NoGpuGL.Image uploaded = gpu.textures.get(after.get(0).texture);
        assertEquals(2, uploaded.width);
        // The upload has its rows reversed while the caller's texture, checked next, keeps its own
        // order.
        assertArrayEquals(new byte[]{2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1}, uploaded.pixels);
        assertArrayEquals(rows, background.data);
        assertEquals(4, gpu.textures.get(after.get(1).texture).width);
        assertEquals(2, gpu.textures.get(after.get(2).texture).width);
        // New hand images leave the gauges as they were: still three big-hand quads.
        assertEquals(3, after.get(1).quads.size());
    }

    private void touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        engine.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aTouchOnTheMovingHintOpensTheSettingsAfterWhichNoHintIsShown() throws InterruptedException {
        float[] first = frame().get(3).quads.get(0).values;
        Native.Draw hint = frame().get(3);
        float[] quad = hint.quads.get(0).values;
        // Two frames 20 ms apart draw the hint in different places, so it is moving.
        assertFalse(Arrays.equals(first, quad));

        touch(W - 1, H - 1);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The middle of quad[0]..quad[2] and quad[1]..quad[3], scaled to pixels, hits the hint and
        // starts MainActivity, while the far corner before it started nothing.
        touch((quad[0] + quad[2]) / 2 * W, (quad[1] + quad[3]) / 2 * H);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The second touch recorded, the one on the hint, reaches native as a tap.
        assertEquals("tap", Native.touches.get(1).action);

        // Before the settings screen has been opened, becoming visible keeps the hint: four draws.
        engine.onVisibilityChanged(true);
        assertEquals(4, frame().size());
        // Setting up MainActivity stores the opened flag, so the next visibility change empties
        // the hint.
        Robolectric.buildActivity(MainActivity.class).setup();
        engine.onVisibilityChanged(true);
        // The hint's texture survives until the next frame, which draws three times and deletes
        // it.
        assertTrue(gpu.textures.containsKey(hint.texture));
        assertEquals(3, frame().size());
        assertFalse(gpu.textures.containsKey(hint.texture));

        // A fresh engine reads the stored flag and never configures the hint.
        start();
        assertEquals(3, frame().size());
    }

    @Test
    public void touchesReachNativeOnlyOnceItIsCreatedOneCallAPointer() {
        TMERenderer renderer = new TMERenderer(app, 5);
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pointers[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 10;
        coords[1].x = 20;
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);

        // Before onSurfaceCreated a touch is refused and nothing reaches native.
        assertFalse(renderer.onTouchEvent(move));
        assertTrue(Native.touches.isEmpty());

        renderer.onSurfaceCreated(gpu.gl, null);
        // Afterwards each pointer gives its own call, with the engine id, action, pointer index
        // and x.
        assertTrue(renderer.onTouchEvent(move));
        assertEquals(2, Native.touches.size());
        for (int i = 0; i < 2; i++) {
            Native.Touch touch = Native.touches.get(i);
            assertEquals(5, touch.engineId);
            assertEquals("move", touch.action);
            assertEquals(i, touch.pointer);
            assertEquals(coords[i].x, touch.x, 0);
        }

        // A second finger going down taps that pointer alone, not the one still held.
        Native.touches.clear();
        // Pointer index 1 shifted into the action's index bits marks the second finger as the one
        // going down.
        int down = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        renderer.onTouchEvent(MotionEvent.obtain(0, 0, down, 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(1, Native.touches.size());
        assertEquals("tap", Native.touches.get(0).action);
        assertEquals(1, Native.touches.get(0).pointer);
    }

    /**
     * Calls update once per given frame time and then onAfterDraw directly, bypassing the
     * renderer, and returns the first draw or null when nothing was drawn.
     */
    private Native.Draw hintAfter(NoGpuGL onGpu, float... frames) {
        for (float frame : frames)
            engine.update(onGpu.gl, frame);
        Native.drawn.clear();
        engine.onAfterDraw(onGpu.gl);
        return Native.drawn.isEmpty() ? null : Native.drawn.get(0);
    }

    @Test
    public void theHintShowsAndMovesAtHighFrameRatesAndIsUploadedAgainOnANewSurface() {
        // Frames of 10 ms, as at 100 Hz.
        float[] first = hintAfter(gpu, 0.01f, 0.01f).quads.get(0).values;
        // Two more 10 ms frames move the hint, so short frames still advance it.
        assertFalse(Arrays.equals(first, hintAfter(gpu, 0.01f, 0.01f).quads.get(0).values));

        NoGpuGL newGpu = new NoGpuGL();
        // A new surface on a second NoGpuGL; the hint's texture must appear in its map after the
        // next draw.
        engine.mRenderer.onSurfaceCreated(newGpu.gl, null);
        engine.mRenderer.onSurfaceChanged(newGpu.gl, W, H);
        assertTrue(newGpu.textures.containsKey(hintAfter(newGpu, 0.02f).texture));
    }
}
