package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.Helpers;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The whole CPU's busy share, 0..1, between two reads of the first line of /proc/stat.
 */
public class GL2CPUUsage
{
    protected static final String STAT_FILE = "/proc/stat";

    protected long  mLastTotal;
    protected long  mLastIdle;
    protected float mValue;

    /**
     * The first sample sets the baseline for the first get.
     */
    public GL2CPUUsage()
    { sample(); }

    /**
     * The busy share since the call before, or since construction; the value before when the
     * file cannot be read.
     */
    public float get()
    {
        sample();
        return mValue;
    }

    protected void sample()
    {
        try ( BufferedReader reader = new BufferedReader(new FileReader(STAT_FILE)) )
        {
            // "cpu user nice system idle iowait irq softirq steal ..."
            String[] fields = reader.readLine().trim().split("\\s+");

            long total = 0;
            // Sums user through steal, the first eight numbers after "cpu". Fields after steal are
            // left out.
            for ( int i = 1; i < fields.length && i <= 8; i++ )
                total += Long.parseLong(fields[i]);

            // Time spent in iowait counts as idle.
            long idle = Long.parseLong(fields[4]) + Long.parseLong(fields[5]);

            // With no growth in total there is nothing to divide by, so the value stays. For
            // example, total up 200 and idle up 150 gives 0.25.
            if ( total > mLastTotal )
                mValue = 1.0f - (float)(idle - mLastIdle) / (total - mLastTotal);

            mLastTotal = total;
            mLastIdle  = idle;
        }
        catch ( Exception e )
        {
            // Unreadable: the value before stays.
        }
    }
}
