/*
 * Publishes named global variables (clock ratios, CPU, memory, battery level, charging state and
 * temperature) that update refreshes on each call from Android system services and the wall clock.
 * CPU usage comes from one static background thread shared by every pool. Every 4 seconds it
 * samples the CPU and hands the value to each registered pool as a damped target, and update then
 * eases toward it. The constructor registers the pool with that thread and starts the thread when
 * none exists yet. The battery override and time quantization flags are static, so they affect all
 * pools at once.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Utils.GL2LinearlyDampedValue;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.Helpers.GL2CPUUsage;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * For Global Values !!!
 */
public class GL2GlobalVarPool extends GL2VarPool {

    /**
     * Battery temperature in °C maps to 0..1 across this span, so 0 maps to 0 and 45 to 1, and
     * readings outside are not clamped.
     */
    protected static final transient float TEMP_MIN = 0f;
    protected static final transient float TEMP_MAX = 45f;

    /**
     * Sampling period of the CPU thread, in milliseconds.
     */
    protected static final transient long LOW_FREQ_UPDATE_MS = 4000;

    /**
     * Oh nooo! - Static low-freq update thread, so we only have 1 at a time
     */
    protected static LowFreqUpdateThread mLowFreqThread;

    //Overrides
    protected static float mBatteryUsageOverride = -1f;
    /**
     * When true, the seconds ratio steps once per second; when false it adds the fraction of the
     * current second so it moves smoothly.
     */
    protected static boolean mIsTimeQuantified = true;

    //////////////////////////////////////////////////////
    //Variables Declared
    //////////////////////////////////////////////////////

    protected final GL2VarFloat mOne       = declare("one", 1f);
    protected final GL2VarFloat mZero      = declare("zero", 0f);
    protected final GL2VarFloat mTick      = declare("tick", 0f);
    protected final GL2VarFloat mSeconds   = declare("seconds", 0f);
    protected final GL2VarFloat mMinutes   = declare("minutes", 0f);
    protected final GL2VarFloat mHours     = declare("hours", 0f);
    protected final GL2VarFloat mHours24   = declare("hours24", 0f);

    /**
     * The value written here comes from the damped value, which starts at 0.5 and moves only
     * toward targets set by the background thread.
     */
    protected final GL2VarFloat mCPUUsageVar       = declare("cpuUsage", 0.5f);
    protected final GL2LinearlyDampedValue mCPUUsageDamped = new GL2LinearlyDampedValue(0.5f);
    protected final GL2VarFloat mMemUsageVar       = declare("memUsage", 0.5f);
    protected final GL2VarFloat mBatteryUsage      = declare("batteryUsage", 0.5f);

    /**
     * Eases toward 1 when charging on AC, 0.5 when charging from another source, and 0 otherwise.
     */
    protected final GL2LinearlyDampedValue mBatteryChargingDamped = new GL2LinearlyDampedValue(0);
    protected final GL2VarFloat             mBatteryCharging      = declare("batteryCharging", 0f);
    protected final GL2VarFloat             mBatteryTemperature   = declare("batteryTemperature", 0.5f);

    protected Context mContext;

    public static boolean isTimeQuantified() {
        return mIsTimeQuantified;
    }
    public static void setTimeQuantified(boolean pIsTimeQuantified) {
        mIsTimeQuantified = pIsTimeQuantified;
    }
    //Sets battery usage (overrides dynamic check) - Set to negative to disable back to normal
    public static void setBatteryUsageOverride(float batteryUsage) {
        mBatteryUsageOverride = batteryUsage;
    }

    public GL2GlobalVarPool(Context context) {
        super();
        mContext = context;

        // The first pool constructed starts the shared thread, and later pools only add themselves
        // to it.
        if(mLowFreqThread == null){
            mLowFreqThread = new LowFreqUpdateThread();
            mLowFreqThread.start();
        }
        mLowFreqThread.addTarget(this);
    }

    public void update(float elapsedSeconds) {
        //Apply dampening
        mCPUUsageDamped.update(elapsedSeconds);
        mCPUUsageVar.set(mCPUUsageDamped.get());

        //Memory usage quickly
        final ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memInfo);
        // One minus the free share of memory, so 1 GB free of 4 GB gives 0.75.
        double memoryUsage = 1-((double)(memInfo.availMem)/memInfo.totalMem);
        mMemUsageVar.set((float) memoryUsage);

        //Update battery
        mBatteryChargingDamped.update(elapsedSeconds);
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver makes registerReceiver return the sticky battery-changed intent, which
        // gives the current state without a listener.
        Intent batteryStatus = mContext.registerReceiver(null, ifilter);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        if(status == BatteryManager.BATTERY_STATUS_CHARGING){
            int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            if(chargePlug == BatteryManager.BATTERY_PLUGGED_AC){
                mBatteryChargingDamped.setTarget(1, false);
            }
            else{
                mBatteryChargingDamped.setTarget(0.5f, false);
            }

        }
        else{
            mBatteryChargingDamped.setTarget(0f, false);
        }
        mBatteryCharging.set(mBatteryChargingDamped.get());

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Only a positive override applies, and zero or negative falls back to level over scale,
        // so 80 of 100 gives 0.8.
        if(mBatteryUsageOverride > 0){
            mBatteryUsage.set(mBatteryUsageOverride);
        }
        else{
            mBatteryUsage.set((float)level / scale);
        }

        // The extra is in tenths of a degree Celsius: 305 becomes 30.5, which normalizes to about
        // 0.68.
        float temp = 0.1f * batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        mBatteryTemperature.set((temp-TEMP_MIN)/(TEMP_MAX-TEMP_MIN));

        //Time updates
        Calendar calendar = Calendar.getInstance();
        float tickRatio = (System.currentTimeMillis() % 1000) / 1000.f;
        mTick.set(tickRatio);
        // Each ratio folds in the finer one: at 3:30:00, minutes is (0+30)/60 = 0.5 and hours is
        // (0.5+3)/12 ≈ 0.29. HOUR runs 0 to 11, so hours wraps every 12 hours, while hours24 uses
        // HOUR_OF_DAY.
        float secondsRatio = (calendar.get(Calendar.SECOND) + (mIsTimeQuantified ? 0 : tickRatio)) / 60f;
        mSeconds.set(secondsRatio);
        float minutesRatio = (secondsRatio + calendar.get(Calendar.MINUTE)) / 60f;
        mMinutes.set(minutesRatio);
        float hoursRatio = (minutesRatio + (calendar.get(Calendar.HOUR))) / 12f;
        mHours.set(hoursRatio);
        float hoursRatio24 = (minutesRatio + (calendar.get(Calendar.HOUR_OF_DAY))) / 24f;
        mHours24.set(hoursRatio24);
    }

    /**
     * Called from the background thread, and it only stores the target, while update does the
     * easing.
     */
    protected void setCPUUsage(float usage) {
        mCPUUsageDamped.setTarget(usage, false);
    }


    static class LowFreqUpdateThread extends Thread {
        /**
         * Weak references let pools be collected without removal; cleared entries are skipped but
         * stay in the list. Pools are added from other threads while this one iterates, so the
         * list is copied on write.
         */
        protected List<WeakReference<GL2GlobalVarPool>> mWeakRef2GlobalVarPools;
        protected final GL2CPUUsage mCPUUsage;

        public LowFreqUpdateThread(){
            mWeakRef2GlobalVarPools = new CopyOnWriteArrayList<WeakReference<GL2GlobalVarPool>>();
            mCPUUsage = new GL2CPUUsage();
        }

        void addTarget(GL2GlobalVarPool globalVarPool){
            mWeakRef2GlobalVarPools.add(new WeakReference<GL2GlobalVarPool>(globalVarPool));
        }

        protected Runnable mLowFreqRunnable;
        @Override
        public void run() {
            // Looper.prepare gives this thread a message queue for the Handler, and Looper.loop
            // then runs the posted runnable until the looper quits.
            Looper.prepare();
            final Handler handler = new Handler();
            mLowFreqRunnable = new Runnable() {
                @Override
                public void run() {
                    // One sample per period is shared among all live pools, and pools already
                    // collected return null and are skipped.
                    float cpuUsage = mCPUUsage.get();
                    for(WeakReference<GL2GlobalVarPool> weakref : mWeakRef2GlobalVarPools){
                        GL2GlobalVarPool gvp = weakref.get();
                        if(gvp != null){
                            gvp.setCPUUsage(cpuUsage);
                        }
                    }

                    // Reposting itself makes sampling repeat every period for as long as the loop
                    // runs.
                    handler.postDelayed(mLowFreqRunnable, LOW_FREQ_UPDATE_MS);
                }
            };
            handler.postDelayed(mLowFreqRunnable, LOW_FREQ_UPDATE_MS);
            Looper.loop();
        }
    }
}
