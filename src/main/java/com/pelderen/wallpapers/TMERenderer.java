/*
 * Connects the GL wallpaper renderer callbacks to a native engine selected by engineId and to an
 * optional Java listener. The first surface creation creates the native side once and registers
 * this object for render callbacks. Each frame computes a clamped time step, then runs the
 * listener's update, the native draw and the listener's after-draw, in that order. While the
 * native draw runs, it can call the drawBefore/After methods, which forward the GL handle kept in
 * mTmpGl.
 */
package com.pelderen.wallpapers;

import android.content.Context;
import android.view.MotionEvent;

import com.pelderen.livewallpaper.Native;
import com.pelderen.livewallpaper.Utils;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TMERenderer implements GLWallpaperService.Renderer {

    private static final String TAG = TMERenderer.class.getSimpleName();

	public interface Listener {
		void onSurfaceCreated(GL10 gl);
		void onSurfaceChanged(GL10 gl, int width, int height);
		void update(GL10 gl, float fDeltaTime);
		void onAfterDraw(GL10 gl);

		// Optional draws
		void onBeforeWaterDraw(GL10 gl);
        void onAfterWaterDraw(GL10 gl);
        void onAfterBkgDraw(GL10 gl);
	}

    private Listener mListener;
    private int engineId = 0;
    private WeakReference<Context> mContext;
    /**
     * Guards native creation so it happens only on the first surface creation, and holds back
     * touch forwarding until then.
     */
    private boolean bNativeCreated = false;

    /**
     * Holds the GL handle only during onDrawFrame; outside it, the draw callbacks pass null to the
     * listener.
     */
    private transient GL10 mTmpGl;
    private long mLastTime = 0;

	public TMERenderer(Context context, int engId) {
        engineId = engId;
        mContext = new WeakReference<>(context);
		mLastTime = System.currentTimeMillis();
	}

    public int getEngineId() {
        return engineId;
    }

    /**
     * The flag is set before creating, so a later call does nothing even if creation threw. The
     * context comes from a weak reference and may already be gone.
     */
    protected void checkCreateNative() {
		if(!bNativeCreated) {
			bNativeCreated = true;
			Utils.createNative(mContext.get(), this, engineId);
			Native.setRenderCB(engineId, this);
		}
	}

	// Native implementation calls this
	public void drawAfterBkg() {
        if(mListener != null) {
            mListener.onAfterBkgDraw(mTmpGl);
        }
    }

    // Native implementation calls this
	public void drawAfterWater() {
        if(mListener != null) {
            mListener.onAfterWaterDraw(mTmpGl);
        }
    }

    // Native implementation calls this
	public void drawBeforeWater() {
        if(mListener != null) {
            mListener.onBeforeWaterDraw(mTmpGl);
        }
    }

	public void release() {

    }

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		checkCreateNative();

        Native.onSurfaceCreated(engineId);

        if(mListener != null) {
            mListener.onSurfaceCreated(gl);
        }
		// Resetting the clock here keeps the first frame after surface creation from counting the
		// time spent creating it.
		mLastTime = System.currentTimeMillis();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Native.onSurfaceChanged(engineId, width, height);
        if(mListener != null) {
            mListener.onSurfaceChanged(gl, width, height);
        }
	}

	// Main render update function
	@Override
    public void onDrawFrame(GL10 gl) {
        long now = System.currentTimeMillis();
        long elapsed = now - mLastTime;
        mLastTime = now;

        float dt = elapsed / 1000.0f;
        // Caps the step at a quarter second: a 400 ms gap gives dt 0.4, clamped to 0.25, while a
        // 16 ms gap gives 0.016.
        dt = (dt > 0.25f) ? 0.25f : dt;

        // Temporarily store GL-> to allow the native implementation to call our optional draw functions
        mTmpGl = gl;

        // Calling engine-specific definitions first
        if(mListener != null) {
            mListener.update(gl, dt);
        }

        Native.onSurfaceDraw(engineId, this);

        if(mListener != null) {
            mListener.onAfterDraw(gl);
        }

        // Clear the cache
        mTmpGl = null;
	}

	public boolean onTouchEvent(MotionEvent event) {
        final int count;
		boolean bProcessed = false;

		if(bNativeCreated) {
			bProcessed = true;
			count = event.getPointerCount();

			for(int idx = 0; idx<count; idx++) {

				final float x = event.getX(idx);
				final float y = event.getY(idx);
				// A down or up belongs to the pointer at the action index alone; the others are
				// still held, and only a move reports every pointer.
				final int action = event.getActionMasked();
				if(action != MotionEvent.ACTION_MOVE && idx != event.getActionIndex())
					continue;

				switch(action) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_POINTER_DOWN:
						// idx is the pointer index within this event, not the pointer id, so
						// indices can shift as fingers lift.
						Native.onSurfaceTap(engineId, idx, x, y);
						break;
					case MotionEvent.ACTION_MOVE:
						Native.onSurfaceActionMove(engineId, idx, x, y);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						Native.onSurfaceActionUp(engineId, idx, x, y);
						break;
				}
			}
		}
		// Returns false, without touching native code, until the native engine exists.
		return bProcessed;
	}

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
