/*
 * A layer read from serialized data: its size, its blend, alpha-test and stencil settings, and the
 * slices cut from it. linkAndFinalize works out the reciprocal size first and then finalizes each
 * slice against this layer, which is why slices can map their corners with getOOWidth and
 * getOOHeight. The nested enums map serialized names to GL10 constants, which glGet returns. A
 * native batch handle and a GL texture id are attached separately, through glAllocateBatch and
 * glSetTexture.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2SlicedLayer;

import com.google.gson.annotations.SerializedName;
import com.pelderen.livewallpaper.Native;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GL2Layer
{
	protected @SerializedName("name")						String			mName;

	protected @SerializedName("width")						float 			mWidth;
	protected @SerializedName("height")						float 			mHeight;

	/**
	 * Reciprocals of width and height, so slices turn pixel positions into layer-relative
	 * coordinates by multiplying; they stay 1 until set or linkAndFinalize runs.
	 */
	protected transient float mOOWidth =					1.0f;
	protected transient float mOOHeight =					1.0f;

	protected @SerializedName("srcBlend")					Blend			mSrcBlend =										Blend.SRC_ALPHA;
	protected @SerializedName("dstBlend")					Blend			mDstBlend = 									Blend.ONE_MINUS_SRC_ALPHA;

	protected @SerializedName("alphaTestRef")				float			mAlphaTestRef =									0;

	protected @SerializedName("stencilEnable")				boolean			mIsStencilEnabled =								false;
	protected @SerializedName("stencilFunc")				Func			mStencilFunc =									Func.ALWAYS;
	protected @SerializedName("stencilRef")					int				mStencilRef =									0;
	protected @SerializedName("stencilReadMask")			int				mStencilReadMask =								0b0000000011111111;
	protected @SerializedName("stencilWriteMask")			int				mStencilWriteMask =								0b0000000000000000;
	protected @SerializedName("stencilStencilFailOp")		StencilOp		mStencilStencilFailOp =							StencilOp.KEEP;
	protected @SerializedName("stencilDepthFailOp")			StencilOp		mStencilDepthFailOp =							StencilOp.KEEP;
	protected @SerializedName("stencilDepthPassOp")			StencilOp		mStencilDepthPassOp =							StencilOp.KEEP;

	protected @SerializedName("slices")						List<GL2Slice>	mSlices;

	/**
	 * Handle returned by Native.batchNew; 0 means no batch is held, and glAllocateBatch checks for
	 * that before deleting.
	 */
	protected transient long mGLBatcher =					0;
	protected transient int mGLTexture =					0;

	/**
	 * Each constant carries its GL10 blend factor, and the SerializedName strings are the
	 * spellings expected in the data.
	 */
	public enum Blend
	{
		@SerializedName("zero")					ZERO							(GL10.GL_ZERO),
		@SerializedName("one")					ONE								(GL10.GL_ONE),
		@SerializedName("srcColor")				SRC_COLOR						(GL10.GL_SRC_COLOR),
		@SerializedName("oneMinusSrcColor")		ONE_MINUS_SRC_COLOR				(GL10.GL_ONE_MINUS_SRC_COLOR),
		@SerializedName("dstColor")				DST_COLOR						(GL10.GL_DST_COLOR),
		@SerializedName("oneMinusDstColor")		ONE_MINUS_DST_COLOR				(GL10.GL_ONE_MINUS_DST_COLOR),
		@SerializedName("srcAlpha")				SRC_ALPHA						(GL10.GL_SRC_ALPHA),
		@SerializedName("oneMinusSrcAlpha")		ONE_MINUS_SRC_ALPHA				(GL10.GL_ONE_MINUS_SRC_ALPHA),
		@SerializedName("dstAlpha")				DST_ALPHA						(GL10.GL_DST_ALPHA),
		@SerializedName("oneMinusDstAlpha")		ONE_MINUS_DST_ALPHA				(GL10.GL_ONE_MINUS_DST_ALPHA);

		Blend(int value)	{mGLValue = value;}
		protected int		mGLValue;

		public int glGet()	{return mGLValue;}
	}

	/**
	 * Comparison functions, each holding its GL10 constant for glGet.
	 */
	public enum Func
	{
		@SerializedName("never")			NEVER					(GL10.GL_NEVER),
		@SerializedName("less")				LESS					(GL10.GL_LESS),
		@SerializedName("lequal")			LEQUAL					(GL10.GL_LEQUAL),
		@SerializedName("greater")			GREATER					(GL10.GL_GREATER),
		@SerializedName("gequal")			GEQUAL					(GL10.GL_GEQUAL),
		@SerializedName("equal")			EQUAL					(GL10.GL_EQUAL),
		@SerializedName("notEqual")			NOTEQUAL				(GL10.GL_NOTEQUAL),
		@SerializedName("always")			ALWAYS					(GL10.GL_ALWAYS);

		protected int mGLValue;
		Func(int value)				{mGLValue = value;}
		public int glGet()			{return mGLValue;}
	}

	/**
	 * Stencil operations, each holding its GL10 constant for glGet.
	 */
	public enum StencilOp
	{
		@SerializedName("keep")				KEEP					(GL10.GL_KEEP),
		@SerializedName("zero")				ZERO					(GL10.GL_ZERO),
		@SerializedName("replace")			REPLACE					(GL10.GL_REPLACE),
		@SerializedName("inc")				INCR					(GL10.GL_INCR),
		@SerializedName("dec")				DECR					(GL10.GL_DECR),
		@SerializedName("invert")			INVERT					(GL10.GL_INVERT);

		protected int mGLValue;
		StencilOp(int value)		{mGLValue = value;}
		public int glGet()			{return mGLValue;}
	}

	public String getName()	{ return mName; }

	public float getWidth()	{ return mWidth; }
	public float getHeight(){ return mHeight; }

	public float getOOWidth()	{ return mOOWidth; }
	public float getOOHeight(){ return mOOHeight; }

	public Blend getSrcBlend()					{ return mSrcBlend; }
	public Blend getDstBlend()					{ return mDstBlend; }

	public float getAlphaTestRef()					{ return mAlphaTestRef; }

	public boolean isStencilEnabled()						{ return mIsStencilEnabled; }
	public Func getStencilFunc()							{ return mStencilFunc; }
	public int getStencilRef()								{ return mStencilRef; }
	public int getStencilReadMask()							{ return mStencilReadMask; }
	public int getStencilWriteMask()						{ return mStencilWriteMask; }
	public StencilOp getStencilStencilFailOp()				{ return mStencilStencilFailOp; }
	public StencilOp getStencilDepthFailOp()				{ return mStencilDepthFailOp; }
	public StencilOp getStencilDepthPassOp()				{ return mStencilDepthPassOp; }

	/**
	 * Changes the size after loading and refreshes the reciprocals, but slices are not relinked,
	 * so their mapped corners keep the old size until each slice is set again; a zero size gives
	 * an infinite reciprocal, not an exception.
	 */
	public void set(float width, float height)
	{
		mWidth =  width;
		mHeight = height;

		mOOWidth =  1.0f / mWidth;
		mOOHeight = 1.0f / mHeight;
	}

	/**
	 * Call after loading and before slices are used, because each slice reads the reciprocals
	 * computed here while mapping its corners.
	 */
	public void linkAndFinalize()
	{
		mOOWidth =	1.0f / mWidth;
		mOOHeight =	1.0f / mHeight;

		for (GL2Slice slice : mSlices)
			slice.linkAndFinalize(this);
	}

	/**
	 * An index outside the list throws IndexOutOfBoundsException.
	 */
	public GL2Slice getSlice(int sliceIndex)
	{
		return mSlices.get(sliceIndex);
	}

	/**
	 * Linear search for the first slice with a matching name, returning null when none matches;
	 * unnamed slices are skipped, and a null name throws once a named slice is reached.
	 */
	public GL2Slice getSlice(String name)
	{
		GL2Slice found =			null;
		for (GL2Slice slice : mSlices)
		{
			if (slice.mName != null && name.equals(slice.mName))
			{
				found =		slice;
				break;
			}
		}

		return found;
	}

    // GL allocation

	public void glSetTexture(int glTexture)
	{
		mGLTexture =	glTexture;
	}

	/**
	 * Any earlier batch is freed first, so calling again reallocates at the new size, and capacity
	 * 0 leaves the handle at 0; capacity counts quads, so 10 requests 40 vertices and 60 indices.
	 */
	public void glAllocateBatch(int engineId, int capacity)
	{
		if (mGLBatcher != 0)
		{
			Native.batchDelete(mGLBatcher);
			mGLBatcher =			0;
		}

		// 4 vertices and 6 indices per quad
		if (capacity != 0)
			mGLBatcher =	Native.batchNew(engineId, capacity * 4, capacity * 6);
	}

	public int glGetTexture() { return mGLTexture; }
	public long glGetBatch() { return mGLBatcher; }
}
