/*
 * Holds a 2D transform plus RGBA colour and a visibility value, read from JSON through the Gson
 * field names. A version counter rises on each real change so callers can spot edits. The acc
 * methods treat values as deltas: position and angle add, scales and colours multiply, and
 * visibility is overwritten. A delta equal to its identity value is skipped and leaves the version
 * alone. The unversioned methods change values without touching the version.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Frame;

import com.google.gson.annotations.SerializedName;

public class GL2Frame
{
	protected static final float POS_DEFAULT = 0.0f;
	protected static final float ANGLE_DEFAULT = 0.0f;
	protected static final float SCALE_DEFAULT = 1.0f;
	protected static final float COLOR_DEFAULT = 1.0f;
	protected static final float VISIBLE_DEFAULT = 1.0f;

	@SerializedName("x") public float mX = POS_DEFAULT;
	@SerializedName("y") public float mY = POS_DEFAULT;
	@SerializedName("angle") public float mAngle = ANGLE_DEFAULT;
	@SerializedName("scale") public float mScale = SCALE_DEFAULT;
	@SerializedName("scaleX") public float mScaleX = SCALE_DEFAULT;
	@SerializedName("scaleY") public float mScaleY = SCALE_DEFAULT;
	@SerializedName("a") public float mA = COLOR_DEFAULT;
	@SerializedName("r") public float mR = COLOR_DEFAULT;
	@SerializedName("g") public float mG = COLOR_DEFAULT;
	@SerializedName("b") public float mB = COLOR_DEFAULT;
	@SerializedName("visible") public float mVisible = VISIBLE_DEFAULT;
	
	/**
	 * Transient, so Gson neither reads nor writes it, and a frame loaded from JSON starts at 0.
	 */
	transient protected int mVersion = 0;
	
	
	public void accX(float delta)
	{
		// A zero offset changes nothing, so it is skipped to keep the version unchanged.
		if(delta != POS_DEFAULT)
		{
			mX += delta;
			++mVersion;
		}
	}
	
	
	public void accY(float delta)
	{
		if(delta != POS_DEFAULT)
		{
			mY += delta;
			++mVersion;	
		}
	}
	
	
	public void setX(float x)
	{
		// Assigning an equal value does not count as a change.
		if(x != mX)
		{
			mX = x;
			++mVersion;	
		}
	}
	
	
	public void setY(float y)
	{
		if(y != mY)
		{
			mY = y;
			++mVersion;	
		}
	}
	
	
	public void accAngle(float angle)
	{
		if(angle != ANGLE_DEFAULT)
		{
			mAngle += angle;
			++mVersion;	
		}
	}
	
	
	public void accScale(float scale)
	{
		// Scale is multiplicative, so the identity factor 1 is skipped.
		if(scale != SCALE_DEFAULT)
		{
			mScale *= scale;
			++mVersion;	
		}
	}
	
	
	public void accScaleX(float scale)
	{
		if(scale != SCALE_DEFAULT)
		{
			mScaleX *= scale;
			++mVersion;	
		}
	}
	
	
	public void accScaleY(float scale)
	{
		if(scale != SCALE_DEFAULT)
		{
			mScaleY *= scale;
			++mVersion;	
		}
	}
	
	
	public void accA(float a)
	{
		if(a != COLOR_DEFAULT)
		{
			mA *= a;
			++mVersion;	
		}
	}
	
	
	public void accR(float r)
	{
		if(r != COLOR_DEFAULT)
		{
			mR *= r;
			++mVersion;	
		}
	}
	
	
	public void accG(float g)
	{
		if(g != COLOR_DEFAULT)
		{
			mG *= g;
			++mVersion;	
		}
	}
	
	
	public void accB(float b)
	{
		if(b != COLOR_DEFAULT)
		{
			mB *= b;
			++mVersion;	
		}
	}
	
	
	/**
	 * Visibility is replaced, not accumulated, even in the acc methods.
	 */
	public void setVisible(float visible)
	{
		if(visible != mVisible)
		{
			mVisible = visible;
			++mVersion;	
		}
	}
	
	
	public float getX()
	{
		return mX;
	}
	
	
	public float getY()
	{
		return mY;
	}
	
	
	public float getAngle()
	{
		return mAngle;
	}
	
	
	public float getScale()
	{
		return mScale;
	}
	
	
	public float getScaleX()
	{
		return mScaleX;
	}
	
	
	public float getScaleY()
	{
		return mScaleY;
	}
	
	
	public float getVisible()
	{
		return mVisible;
	}
	
	
	public float getA()
	{
		return mA;
	}
	
	
	public float getR()
	{
		return mR;
	}
	
	
	public float getG()
	{
		return mG;
	}
	
	
	public float getB()
	{
		return mB;
	}
	
	
	public int getVersion()
	{
		return mVersion;
	}
	
	
	public int getColorAsInt()
	{
		// Each channel is scaled to 0–255 and truncated; for example, mR = 0.5 gives 127. Full
		// alpha puts 255 in the top byte, which makes the int negative.
		int A = (int)(mA * 255.0f);
		int R = (int)(mR * 255.0f);
		int G = (int)(mG * 255.0f);
		int B = (int)(mB * 255.0f);

		return (A << 24) | (R << 16) | (G << 8) | B;
	}
	

	public void unversionedSet(GL2Frame other)
	{
		mX = other.mX;
		mY = other.mY;
		mAngle = other.mAngle;
		mScale = other.mScale;
		mScaleX = other.mScaleX;
		mScaleY = other.mScaleY;
		mA = other.mA;
		mR = other.mR;
		mG = other.mG;
		mB = other.mB;
		mVisible = other.mVisible;
	}
	
	
	public void unversionedAccScale(float scale)
	{
		if(scale != SCALE_DEFAULT)
			mScale *= scale;
	}

	
	/**
	 * With setVersion false, the version is bumped even when the copied values are equal.
	 */
	public void set(GL2Frame other, boolean setVersion)
	{
		unversionedSet(other);
		if(setVersion)
			mVersion = other.mVersion;
		else
			++mVersion;
	}
	
	
	/**
	 * Applies another frame as a delta, field by field, using the rules of each acc method.
	 */
	public void acc(GL2Frame other)
	{
		accX(other.mX);
		accY(other.mY);
		accAngle(other.mAngle);
		accScale(other.mScale);
		accScaleX(other.mScaleX);
		accScaleY(other.mScaleY);
		accA(other.mA);
		accR(other.mR);
		accG(other.mG);
		accB(other.mB);
		setVisible(other.mVisible);
	}
	
	
	/**
	 * Interpolates linearly between two keyframes and accumulates the result. For example,
	 * lower.mX = 0, upper.mX = 10 and ratio 0.25 add 2.5 to mX; ratio 0 uses lower and ratio 1
	 * uses upper.
	 */
	public void acc(GL2Frame lower, GL2Frame upper, float ratio)
	{
		accX(lower.mX + (upper.mX - lower.mX) * ratio);
		accY(lower.mY + (upper.mY - lower.mY) * ratio);
		accAngle(lower.mAngle + (upper.mAngle - lower.mAngle) * ratio);
		accScale(lower.mScale + (upper.mScale - lower.mScale) * ratio);
		accScaleX(lower.mScaleX + (upper.mScaleX - lower.mScaleX) * ratio);
		accScaleY(lower.mScaleY + (upper.mScaleY - lower.mScaleY) * ratio);
		accA(lower.mA + (upper.mA - lower.mA) * ratio);
		accR(lower.mR + (upper.mR - lower.mR) * ratio);
		accG(lower.mG + (upper.mG - lower.mG) * ratio);
		accB(lower.mB + (upper.mB - lower.mB) * ratio);
		setVisible(lower.mVisible + (upper.mVisible - lower.mVisible) * ratio);
	}
	
	
	/**
	 * Version 0 marks a frame whose every field holds its identity default; any other content gets
	 * version 1.
	 */
	public void setVersionByContent()
	{
		if( mX == POS_DEFAULT && mY == POS_DEFAULT && mAngle == ANGLE_DEFAULT
		&&	mScale == SCALE_DEFAULT && mScaleX == SCALE_DEFAULT && mScaleY == SCALE_DEFAULT
		&&	mA == COLOR_DEFAULT && mR == COLOR_DEFAULT && mG == COLOR_DEFAULT
		&&	mB == COLOR_DEFAULT && mVisible == VISIBLE_DEFAULT)
			mVersion = 0;
		else
			mVersion = 1;
	}
}
