package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Ease;

/**
 * Bounce out: rises to 1 and bounces on it three times, smaller each time, before settling at 1.
 */
public class GL2EaseBounce extends GL2Ease
{
	protected static final float D = 2.75f;
	/**
	 * K is D squared, so the first arc K·x² reaches 1 exactly at x = 1/D. Each later branch is a
	 * parabola centred in its interval with its minimum at the offset (0.75, 0.9375, 0.984375).
	 * Each one reaches 1 at the edges of its interval. x = 1 gives 1.
	 */
	protected static final float K = 7.5625f;

	@Override
	public float get(float x)
	{
		if(x < 1.0f / D)
			return K * x * x;

		if(x < 2.0f / D)
		{
			x -= 1.5f / D;
			return K * x * x + 0.75f;
		}

		if(x < 2.5f / D)
		{
			x -= 2.25f / D;
			return K * x * x + 0.9375f;
		}

		x -= 2.625f / D;
		return K * x * x + 0.984375f;
	}
}
