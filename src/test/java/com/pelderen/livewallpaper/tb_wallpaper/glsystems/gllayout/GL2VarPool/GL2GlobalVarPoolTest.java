/*
 * Tests the device vars that a GL2GlobalVarPool derives: battery charging, usage and temperature
 * from the sticky battery intent, memory use from ActivityManager's memory info, clock fractions
 * from the calendar, and CPU usage. Each update damps a var toward the target that the update
 * before it read, so tests update twice before checking a settled value. Static settings changed
 * by a test are restored after it, since they outlive the instance.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.Helpers.GL2CPUUsage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GL2GlobalVarPoolTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private GL2GlobalVarPool pool;

    @Before
    public void setUp() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 750 of 1000 in use, which memUsage reads as 0.75.
        memory.totalMem = 1000;
        memory.availMem = 250;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        pool = new GL2GlobalVarPool(app);
    }

    @After
    public void tearDown() {
        // Puts the static settings back to what the other tests expect: no usage override, and
        // quantified time.
        GL2GlobalVarPool.setBatteryUsageOverride(-1);
        GL2GlobalVarPool.setTimeQuantified(true);
    }

    private void battery(int status, int plugged) {
        // Level 30 of scale 200 is what batteryUsage reads as 0.15.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 360));
    }

    private float var(String name) {
        return pool.get(name).get();
    }

    @Test
    public void batteryAndMemoryVarsFollowTheDevice() {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        // Each update damps toward the target that the update before it read.
        pool.update(0);
        // The first update read the target 1 for AC charging; half a second of damping from 0
        // reaches 0.44, and 2 seconds more reaches exactly 1.
        pool.update(0.5f);
        assertEquals(0.44f, var("batteryCharging"), 0.001f);
        pool.update(2);
        assertEquals(1, var("batteryCharging"), 0);
        assertEquals(0.15f, var("batteryUsage"), 0.001f);
        assertEquals(0.8f, var("batteryTemperature"), 0.001f);
        assertEquals(0.75f, var("memUsage"), 0.001f);

        // USB charging reads as 0.5 and AC as 1, each after the two updates needed to read and
        // settle.
        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        pool.update(2);
        pool.update(2);
        assertEquals(0.5f, var("batteryCharging"), 0);

        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        // The override replaces the intent's usage, giving exactly 0.6.
        GL2GlobalVarPool.setBatteryUsageOverride(0.6f);
        pool.update(2);
        pool.update(2);
        assertEquals(0, var("batteryCharging"), 0);
        assertEquals(0.6f, var("batteryUsage"), 0);
    }

    @Test
    public void timeVarsFollowTheClock() {
        battery(BatteryManager.BATTERY_STATUS_FULL, 0);
        pool.update(0);
        Calendar now = Calendar.getInstance();
        // seconds is a fraction of a minute; with time quantified it lands on a whole second.
        float seconds = var("seconds") * 60;
        assertEquals(Math.round(seconds), seconds, 0.001f);
        float minutes = now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) / 60f;
        assertEquals(minutes / 60, var("minutes"), 0.001f);
        // HOUR counts on a 12-hour clock and HOUR_OF_DAY on a 24-hour one, matching hours and
        // hours24.
        assertEquals((now.get(Calendar.HOUR) + minutes / 60) / 12, var("hours"), 0.001f);
        assertEquals((now.get(Calendar.HOUR_OF_DAY) + minutes / 60) / 24, var("hours24"), 0.001f);
        assertTrue(var("tick") >= 0 && var("tick") < 1);
    }

    @Test
    public void cpuUsageIsABusyShareDampedTowardEachSample() {
        float sample = new GL2CPUUsage().get();
        assertTrue(sample >= 0 && sample <= 1);

        battery(BatteryManager.BATTERY_STATUS_FULL, 0);
        // setCPUUsage sets the target directly; half a second of damping from 0 gives 0.72.
        pool.setCPUUsage(1);
        pool.update(0.5f);
        assertEquals(0.72f, var("cpuUsage"), 0.001f);

        // A pool made while the sampling thread walks its targets joins them, and the walk goes on.
        List<WeakReference<GL2GlobalVarPool>> targets = GL2GlobalVarPool.mLowFreqThread.mWeakRef2GlobalVarPools;
        // The constructor inside the loop registers a new pool in the very list being walked; the
        // loop has to finish without error and leave the list one longer.
        int before = targets.size();
        for (WeakReference<GL2GlobalVarPool> target : targets)
            if (target.get() == pool)
                new GL2GlobalVarPool(app);
        assertEquals(before + 1, targets.size());
    }
}
