/*
 * Shows an icon with centred text that drifts across the screen, bounces off the edges and pulses
 * in size, and opens MainActivity when tapped. setConfig renders the bitmap and marks it dirty,
 * and updateTexture uploads it to a GL texture on the next time step. The native batch that
 * onAfterDraw draws into is made in onSurfaceChanged, so nothing is drawn until the surface size
 * is known. setEmpty recycles the bitmap, and the following update frees the texture.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;

import com.pelderen.livewallpaper.Native;
import com.pelderen.livewallpaper.Utils;
import com.pelderen.livewallpaper.tb_wallpaper.MainActivity;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarPool;

import javax.microedition.khronos.opengles.GL10;

public class GLNotifFirstTimeCustomize extends GLSystem {
	
	protected Bitmap mBitmap;
	protected int[] mTextures;
	/**
	 * Set when the bitmap must be uploaded; it is cleared once the upload is done, or by setEmpty.
	 */
	protected boolean mDirty = false;
	protected long mBatch = 0;
	
	protected final Point 	mScreenSize = new Point(1, 1);
	protected final PointF 	mPosition 	= new PointF(10, 10);
	/**
	 * Speed in pixels per second; its signs are flipped by the edge checks in update.
	 */
	protected final PointF 	mDirSpeed 	= new PointF(15, 25);
	protected final Rect	mImageBounds = new Rect();
	
	/**
	 * mScale moves between mScaleMin and mScaleMax, and updateTexture may shrink both bounds to
	 * fit the screen.
	 */
	protected float mScale = 1.0f, mScaleMin = 1.0f, mScaleMax = 1.0f;
	protected float mTime = 0, mStepTime = 0;
	
	public GLNotifFirstTimeCustomize(int engineId, GL2VarPool pool, Context context)
	{
		super(engineId, pool, context);
	}
	
	/**
	 * The GL texture is not freed here, since there may be no GL context on this thread;
	 * updateTexture frees it once it sees a null bitmap that is not dirty.
	 */
	public void setEmpty()
	{
		if(mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}
		mDirty = false;
	}
	
	public void setScaleMinMax(float min, float max)
	{
		mScaleMin = min;
		mScaleMax = max;
	}
	
	public void setConfig(Context context, int iconID, int textID)
	{
		mBitmap = Utils.drawableToBitmap(ContextCompat.getDrawable(context, iconID), true);
		Utils.writeCenteredTextIntoBitmap(mBitmap, 40, -1023, 3.0f, 5.0f, 5.0f, Color.BLACK, context.getString(textID));
		// mImageBounds records the bitmap size for its full width and height.
		mImageBounds.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mDirty = true;
	}
	
	//return true if something changed
	protected boolean updateTexture(GL10 gl)
	{
		boolean changed = false;
		if(!mDirty)
		{
			if(mBitmap == null && mTextures != null)
			{
				gl.glDeleteTextures(1, mTextures, 0);
				mTextures = null;
			}
		}
		else
		{
			//re-calculate scales
			if(mScreenSize.x < mScaleMax * mBitmap.getWidth() || mScreenSize.y < mScaleMax * mBitmap.getHeight())
			{
				float curMaxScale = 0.666f * Math.min(mScreenSize.x / (mScaleMax * mBitmap.getWidth()),
													  mScreenSize.y / (mScaleMax * mBitmap.getHeight()));
				mScaleMin *= curMaxScale;
				mScaleMax *= curMaxScale;
			}
			//gen
			if(mTextures == null)
			{
				mTextures = new int[1];
				gl.glGenTextures(1, mTextures, 0);
				gl.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[0]);
				gl.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
				gl.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
				gl.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
				gl.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			}
			//update
			mDirty = false;
			changed = true;
			gl.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[0]);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
		}
		return changed;
	}
	
	@Override
	public void onTouch(MotionEvent event)
	{
		super.onTouch(event);

		if(mBitmap == null)
			return;
		
		// Hit test against the icon's current scaled rectangle; touches outside it are ignored.
		float x = event.getX(), y = event.getY();
		float halfWidth = 0.5f * mBitmap.getWidth() * mScale;
		float halfHeight = 0.5f * mBitmap.getHeight() * mScale;
			
		float left = mPosition.x - halfWidth;
		float right = mPosition.x + halfWidth;
		float bottom = mPosition.y - halfHeight;
		float top = mPosition.y + halfHeight;
		
		if(y < bottom || y > top || x < left || x > right)
			return;
		
		//actions
		if(event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			Intent main = new Intent(mContext, MainActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
			main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(main);
		}
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl)
	{
		// A new surface invalidates every GL name, so the texture is made and uploaded again.
		mTextures = null;
		// Re-upload only if there is a bitmap to show.
		mDirty = mBitmap != null;
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		super.onSurfaceChanged(gl, width, height);
		// The previous native batch is released before a new one is made for this surface.
		if(mBatch != 0)
			Native.batchDelete(mBatch);
		mBatch = Native.batchNew(mEngineId, 4, 6);
		mScreenSize.x = width;
		mScreenSize.y = height;
	}
	
	@Override
	public void update(GL10 gl, float deltaTime)
	{
		mTime += deltaTime;
		// Frames shorter than 1/60 s are gathered until together they reach it, then move the
		// icon and upload the texture as one step.
		mStepTime += deltaTime;
		if(mStepTime < 1.0f/60.0f)
			return;
		// The gathered time is used as one step, so movement stays in proportion to real time.
		deltaTime = mStepTime;
		mStepTime = 0;
		updateTexture(gl);
		if(mBitmap == null)
			return;
		
		mPosition.x += mDirSpeed.x * deltaTime;
		mPosition.y += mDirSpeed.y * deltaTime;
		
		// Scale follows sin(t * π/2), a 4 s cycle, mapped from [-1, 1] onto [mScaleMin,
		// mScaleMax].
		float a = (float)Math.sin(mTime * 90.0f/180.0f * Math.PI);
		mScale = 0.5f * (a + 1.0f) * (mScaleMax - mScaleMin) + mScaleMin;
		
		float halfWidth = 0.5f * mBitmap.getWidth() * mScale;
		float halfHeight = 0.5f * mBitmap.getHeight() * mScale;
		
		float left = mPosition.x - halfWidth;
		float right = mPosition.x + halfWidth;
		float bottom = mPosition.y - halfHeight;
		float top = mPosition.y + halfHeight;
		
		// Each edge check pushes the rectangle back inside and points the speed away from that
		// edge, which gives the bounce.
		if(right > mScreenSize.x)
		{
			mPosition.x -= (right - mScreenSize.x);
			mDirSpeed.x = -Math.abs(mDirSpeed.x);
		}
		if(top > mScreenSize.y)
		{
			mPosition.y -= (top - mScreenSize.y);
			mDirSpeed.y = -Math.abs(mDirSpeed.y);
		}
		if(left < 0)
		{
			mPosition.x += (-left);
			mDirSpeed.x = Math.abs(mDirSpeed.x);
		}
		if(bottom < 0)
		{
			mPosition.y += (-bottom);
			mDirSpeed.y = Math.abs(mDirSpeed.y);
		}
	}
	
	@Override
	public void onAfterDraw(GL10 gl)
	{
		if(mBitmap == null || mTextures == null || mBatch == 0)
			return;
		float halfWidth = 0.5f * mBitmap.getWidth() * mScale;
		float halfHeight = 0.5f * mBitmap.getHeight() * mScale;
		float left = mPosition.x - halfWidth;
		float right = mPosition.x + halfWidth;
		float bottom = mPosition.y - halfHeight;
		float top = mPosition.y + halfHeight;
		// Corners are divided by the screen size, so the quad is given in 0..1 screen units.
		Native.addQuad(mBatch, left / mScreenSize.x, bottom / mScreenSize.y, right / mScreenSize.x, top / mScreenSize.y, Color.WHITE);
		Native.batchDraw(mBatch, mTextures[0],
						 GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, 
						 0.0f, false, 
						 GLES20.GL_ALWAYS, 0, 0xFF, 0,
						 GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);	
	}
}
