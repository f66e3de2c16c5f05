/*
 * Turns a frame's transform into world-space drawing data for one slice: two rotated and scaled
 * axis vectors, the world position of the slice's origin corner, its pivot point, a packed ARGB
 * colour and an axis-aligned bound. The two-argument expand treats the frame as a root. The
 * overload with a parent composes onto the parent's already expanded axes and position, so a
 * parent must be expanded before its children. All fields are transient, so Gson leaves them out.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Frame;

import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2SlicedLayer.GL2Slice;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Utils.GL2Bound2;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Utils.GL2Point2;

public class GL2ExpandedFrame extends GL2Frame
{
	transient protected float mPivotX = 0.0f;
	transient protected float mPivotY = 0.0f;
	
	/**
	 * Columns of the frame's 2×2 transform. They start as the identity and are overwritten on each
	 * expand.
	 */
	transient protected GL2Point2 mXAxis = new GL2Point2(1.0f, 0.0f);
	transient protected GL2Point2 mYAxis = new GL2Point2(0.0f, 1.0f);
	transient protected GL2Bound2 mBound = new GL2Bound2();
	
	transient protected int mColor = 0xffffffff;
	
	
	public GL2Point2 getXAxis()
	{
		return mXAxis;
	}
	
	
	public GL2Point2 getYAxis()
	{
		return mYAxis;
	}
	
	
	public GL2Bound2 getBound()
	{
		return mBound;
	}
	
	
	public int getColor()
	{
		return mColor;
	}
	
	
	public void expand(GL2Frame frame, GL2Slice slice)
	{
		// Copies the source values and keeps the source's version number instead of bumping this
		// one's.
		super.set(frame, true);

		double rad = mAngle * Math.PI / 180.0;
		float c = (float)Math.cos(rad) * mScale;
		float s = (float)Math.sin(rad) * mScale;
		
		// Rotation by mAngle degrees times the uniform scale, then the per-axis scale. For
		// example, an angle of 90 with all scales at 1 gives an x axis of about (0,1) and a y axis
		// of about (−1,0).
		mXAxis.set(mScaleX * c, mScaleX * s);
		mYAxis.set(mScaleY * -s, mScaleY * c);

		mPivotX = mX;
		mPivotY = mY;
		
		// Shifts the position from the pivot back to the slice's (0,0) corner along the rotated
		// axes. With angle 0, scales of 1 and pivot (10,5), mX drops by 10 and mY by 5.
		mX -= slice.getPivotX() * mXAxis.x + slice.getPivotY() * mYAxis.x;
		mY -= slice.getPivotX() * mXAxis.y + slice.getPivotY() * mYAxis.y;
		
		mColor = getColorAsInt();
		
		updateBound(slice);
	}
	
	
	public void expand(GL2Frame frame, GL2ExpandedFrame parent, GL2Slice slice, boolean multiplyColor)
	{
		super.set(frame, true);
		
		double rad = mAngle * Math.PI / 180.0;
		float c = (float)Math.cos(rad) * mScale;
		float s = (float)Math.sin(rad) * mScale;
		
		mXAxis.set(mScaleX * c, mScaleX * s);
		mYAxis.set(mScaleY * -s, mScaleY * c);
		
		// Origin corner in the parent's local space, before the parent transform is applied.
		float x = mX - slice.getPivotX() * mXAxis.x - slice.getPivotY() * mYAxis.x;
		float y = mY - slice.getPivotX() * mXAxis.y - slice.getPivotY() * mYAxis.y;
		
		// Maps that local point through the parent's axes, measured from the parent's origin
		// corner rather than from its pivot.
		mX = parent.mX + parent.mXAxis.x * x + parent.mYAxis.x * y;
		mY = parent.mY + parent.mXAxis.y * x + parent.mYAxis.y * y;
		
		// Combines rotation and scales with the parent's so that the axes rebuilt below include
		// the parent's transform.
		mAngle += parent.mAngle;	
		mScale *= parent.mScale;
		mScaleX *= parent.mScaleX;
		mScaleY *= parent.mScaleY;
		
		if(multiplyColor)
		{
			mA *= parent.mA;
			mR *= parent.mR;
			mG *= parent.mG;
			mB *= parent.mB;
		}
		
		rad = mAngle * Math.PI / 180.0;
		c = (float)Math.cos(rad) * mScale;
		s = (float)Math.sin(rad) * mScale;
		
		mXAxis.set(mScaleX * c, mScaleX * s);
		mYAxis.set(mScaleY * -s, mScaleY * c);
		
		// The pivot is rebuilt in world space by stepping from the new corner along the combined
		// axes.
		mPivotX = mX + slice.getPivotX() * mXAxis.x + slice.getPivotY() * mYAxis.x;
		mPivotY = mY + slice.getPivotX() * mXAxis.y + slice.getPivotY() * mYAxis.y;
		
		mColor = getColorAsInt();
		
		updateBound(slice);
	}
	
	
	/**
	 * Adds all four corners, because after rotation any of them can be an extreme in x or y.
	 */
	protected void updateBound(GL2Slice slice)
	{
		mBound.reset();
		mBound.add(mX, mY);
		mBound.add(mX + mXAxis.x * slice.getWidth() + mYAxis.x * slice.getHeight(),
				mY + mXAxis.y * slice.getWidth() + mYAxis.y * slice.getHeight());
		mBound.add(mX + mXAxis.x * slice.getWidth(), mY + mXAxis.y * slice.getWidth());
		mBound.add(mX + mYAxis.x * slice.getHeight(), mY + mYAxis.y * slice.getHeight());
	}	
}
