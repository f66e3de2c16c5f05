/*
 * Base renderer listener for the wallpaper's drawing systems: it keeps the engine id, shared
 * variable pool, context and surface size, and gives every frame hook an empty default for
 * subclasses to override. The texture helpers turn a Texture, Bitmap, resource, int array or plain
 * white into a buffer and pass it to fillGLTextureWithBuffer, which binds the given texture name,
 * sets wrap and linear filtering, and uploads RGBA bytes. Callers must create the texture name and
 * call these on the GL thread.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLES20;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;

import com.pelderen.livewallpaper.Utils;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarPool;
import com.pelderen.livewallpapers.structs.Texture;
import com.pelderen.wallpapers.TMERenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLSystem implements TMERenderer.Listener {
	/**
	 * Surface size, set in onSurfaceChanged; subclasses that override it must call super to keep
	 * these current.
	 */
	protected float mWidth, mHeight;
	protected int mEngineId;
	protected Context mContext;
	protected GL2VarPool mGlobalVarPool;
	
	public GLSystem(int engineId, GL2VarPool globalVarPool, Context context)
	{
		mEngineId = engineId;
		mGlobalVarPool = globalVarPool;
		mContext = context;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl){}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		mWidth = width;
		mHeight = height;
	}
	
	@Override
	public void update(GL10 gl, float deltaTime){}
	
	@Override
	public void onAfterBkgDraw(GL10 gl){}
	
	@Override
	public void onBeforeWaterDraw(GL10 gl){}
	
	@Override
	public void onAfterWaterDraw(GL10 gl){}
	
	@Override
	public void onAfterDraw(GL10 gl){}
	
	public void onTouch(MotionEvent event){}
	
	/**
	 * The buffer must hold w * h * 4 bytes from its current position; the texture remains bound
	 * after return.
	 */
	protected void fillGLTextureWithBuffer(GL10 gl, int texture, Buffer buff, int w, int h, int wrap_s, int wrap_t)
	{
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, wrap_s);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, wrap_t);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, w, h, 0, GL10.GL_RGBA , GL10.GL_UNSIGNED_BYTE, buff);
	}
	
	protected void fillGLTextureWithTexture(GL10 gl, int textureID, Texture texture, int wrap_s, int wrap_t)
	{
		ByteBuffer bb = ByteBuffer.wrap(texture.data);
		fillGLTextureWithBuffer(gl, textureID, bb, texture.w, texture.h, wrap_s, wrap_t);
	}
	
	protected void fillGLTextureWithBitmap(GL10 gl, int textureID, Bitmap backTX, int wrap_s, int wrap_t)
	{
		// Sized for four bytes per pixel, which matches a 32-bit bitmap config.
		ByteBuffer bb = ByteBuffer.allocate(backTX.getWidth() * backTX.getHeight() * 4);
		backTX.copyPixelsToBuffer(bb);
		// copyPixelsToBuffer moves the position to the end, so it is reset before GL reads the
		// buffer.
		bb.rewind();
		fillGLTextureWithBuffer(gl, textureID, bb, backTX.getWidth(), backTX.getHeight(), wrap_s, wrap_t);
	}
	
	protected void fillGLTextureWithTexels(GL10 gl, int texture, int[] texels, int w, int h, int wrap_s, int wrap_t)
	{
		// Each int is read as four RGBA bytes in memory order.
		IntBuffer b = IntBuffer.wrap(texels);
		fillGLTextureWithBuffer(gl, texture, b, w, h, wrap_s, wrap_t);
	}
	
	protected void fillGLTextureWithResource(GL10 gl, int textureID, int resID, int wrap_s, int wrap_t)
	{
		// The cast throws ClassCastException when the resource is not a bitmap drawable.
		BitmapDrawable backDrawable = (BitmapDrawable) mContext.getResources().getDrawable(resID);
		fillGLTextureWithBitmap(gl, textureID, backDrawable.getBitmap(), wrap_s, wrap_t);
	}
	
	protected void fillGLTextureWithWhite(GL10 gl, int texture)
	{
		// A 4x4 all-white texture; since every byte is 0xFF, byte order does not matter.
		int texels[] = new int[16];
		for(int i = 0; i < texels.length; ++i)
			texels[i] = 0xFFFFFFFF;
		fillGLTextureWithTexels(gl, texture, texels, 4, 4, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
	}
	
	/**
	 * Pass mutable as true when the bitmap will be drawn on afterwards.
	 */
	protected Bitmap getBitmap(int resID, boolean mutable)
	{
		return Utils.drawableToBitmap(ContextCompat.getDrawable(mContext, resID), mutable);
	}
}
