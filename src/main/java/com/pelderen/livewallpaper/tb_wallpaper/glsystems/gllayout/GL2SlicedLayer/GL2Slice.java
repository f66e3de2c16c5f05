/*
 * A rectangle of a layer given by its corner, size and pivot. linkAndFinalize stores the owning
 * layer and derives the far corner. It makes the pivot relative to the corner and maps both
 * corners into layer-relative coordinates through the layer's reciprocal size.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2SlicedLayer;

import com.google.gson.annotations.SerializedName;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Utils.GL2Point2;

public class GL2Slice
{
	protected @SerializedName("name")					String			mName;
	protected @SerializedName("x")						float			mX1;
	protected @SerializedName("y")						float			mY1;
	protected @SerializedName("width")					float			mWidth;
	protected @SerializedName("height")					float			mHeight;
	protected @SerializedName("pivotX")					float			mPivotX;
	protected @SerializedName("pivotY")					float			mPivotY;

	protected transient GL2Layer mLayer;

	protected transient float	mOOWidth =							1.0f;
	protected transient float	mOOHeight =							1.0f;

	protected transient GL2Point2 mMap1 =						new GL2Point2(0.0f, 1.0f);
	protected transient GL2Point2 mMap2 =						new GL2Point2(0.0f, 1.0f);

	protected transient float	mX2;
	protected transient float	mY2;

	// accessors

	public GL2Layer getLayer() { return mLayer; }

	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
	public float getOOWidth() { return mOOWidth; }
	public float getOOHeight() { return mOOHeight; }

	public float getPivotX() { return mPivotX; }
	public float getPivotY() { return mPivotY; }

	public GL2Point2 getMap1() { return mMap1; }
	public GL2Point2 getMap2() { return mMap2; }

	public String getName() { return mName; }

	// mutators / processor

	public void set(float x, float y, float width, float height, float pivotX, float pivotY)
	{
		mX1 =			x;
		mY1 =			y;
		mWidth =		width;
		mHeight =		height;
		mPivotX =		pivotX;
		mPivotY =		pivotY;

		// Relinks with the layer stored earlier, so linkAndFinalize must already have run;
		// otherwise mLayer is null and this throws.
		linkAndFinalize(mLayer);
	}

	public void linkAndFinalize(GL2Layer layer)
	{
		mLayer =			layer;

		mX2 = mX1 + mWidth;
		mY2 = mY1 + mHeight;
		// From here the pivot is kept relative to the corner, so this must run once per absolute
		// pivot; set supplies a fresh one before relinking.
		mPivotX -= mX1;
		mPivotY -= mY1;
		mOOWidth =  1.0f / mWidth;
		mOOHeight = 1.0f / mHeight;
		// Example: x 64 on a 256-wide layer maps to 0.25, and with width 64 the far corner 128
		// maps to 0.5.
		mMap1.set(mX1 * mLayer.getOOWidth(), mY1 * mLayer.getOOHeight());
		mMap2.set(mX2 * mLayer.getOOWidth(), mY2 * mLayer.getOOHeight());
	}
}
