/*
 * Evaluates a cubic Bézier easing curve whose ends are fixed at (0,0) and (1,1) and whose two
 * inner control points come from the constructor. The constructor turns the control points into
 * polynomial coefficients. get maps an input x to an output y in two steps: getT solves x(t) =
 * input for the curve parameter t, then getY evaluates y at that t.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Ease;

public class GL2EaseCubicBezier extends GL2Ease
{
	/**
	 * Coefficients of x(t) = ax·t³ + bx·t² + cx·t, and likewise for y, evaluated in nested
	 * (Horner) form so each call costs three multiplies.
	 */
	protected float ax;
	protected float bx;
	protected float cx;
	protected float ay;
	protected float by;
	protected float cy;
	
	
	public GL2EaseCubicBezier(float x1, float y1, float x2, float y2)
	{
		// With end points 0 and 1, the Bernstein form expands to these coefficients. For example,
		// x1 = 0.42 and x2 = 1 give cx = 1.26, bx = 3·0.58 − 1.26 = 0.48 and ax = 1 − 1.26 − 0.48
		// = −0.74, so x(1) = 1.
		cx = 3.0f * x1;
		bx = 3.0f * (x2 - x1) - cx;
		ax = 1.0f - cx - bx;

		cy = 3.0f * y1;
		by = 3.0f * (y2 - y1) - cy;
		ay = 1.0f - cy - by;	
	}
	
	
	public float getX(float t)
	{
		return ((ax * t + bx) * t + cx) * t;
	}
	
	
	public float getY(float t)
	{
		return ((ay * t + by) * t + cy) * t;
	}
	
	
	public float getDerivateX(float t)
	{
		return ((3 * ax) * t + 2 * bx) * t + cx;
	}

	
	/**
	 * Starts Newton iteration at t = targetX and returns as soon as |x(t) − targetX| < epsilon. It
	 * stops early when the slope is nearly flat, because dividing by it would jump t far away. If
	 * that fails, it falls back to bisection over [0,1], restarting from t = targetX.
	 */
	public float getT(float targetX, float epsilon)
	{
		float t       = targetX;
		float lowest  = 0.0f;
		float highest = 1.0f;

		// Newton's method, at most 8 steps
		for(int i=0; i<8; i++)
		{
			float x = getX(t) - targetX;
			if(Math.abs(x) < epsilon)
				return t;

			float d = getDerivateX(t);
			if(Math.abs(d) < 1e-6)
				break;
			
			t -= x/d;
		}

		// Targets outside [0,1] have no solution inside the curve's range, so they are pinned to
		// an end of the parameter range instead of being bisected.
		if(targetX < 0.0f)
			return 0.0f;
		else if(targetX > 1.0f)
			return 1.0f;
		
		t = targetX;
		
		// fall back to bisection
		while(lowest < highest)
		{
			float x = getX(t);
			if(Math.abs(x - targetX) < epsilon)
				return t;

			if(targetX > x)
				lowest  = t;
			else
				highest = t;
			
			t = (highest-lowest) * 0.5f + lowest;
		}

		return t;
	}
	
	
	@Override
	public float get(float targetX)
	{
		float t = getT(targetX, 1.0e-6f);
		return getY(t);
	}
}
