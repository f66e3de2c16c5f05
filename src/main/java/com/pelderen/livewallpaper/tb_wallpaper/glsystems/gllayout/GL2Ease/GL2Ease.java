package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Ease;

/**
 * A timing curve: maps the linear progress x, 0..1, to the eased progress.
 */
public abstract class GL2Ease
{
	/**
	 * x is used as given; nothing here clamps it.
	 */
	public abstract float get(float x);
}
