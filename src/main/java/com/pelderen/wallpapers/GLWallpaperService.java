package com.pelderen.wallpapers;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A WallpaperService whose engines render through a GLSurfaceView (GLES 2) drawing on the
 * engine's own surface.
 */
public abstract class GLWallpaperService extends WallpaperService {

    public interface Renderer extends GLSurfaceView.Renderer {
    }

    public class GLEngine extends Engine {

        /**
         * A GLSurfaceView that is never attached to a window: it renders on the wallpaper's
         * surface holder instead of its own.
         */
        class WallpaperGLSurfaceView extends GLSurfaceView {
            WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // Returning the engine's holder makes GLSurfaceView render onto the wallpaper's
                // surface.
                return getSurfaceHolder();
            }

            void release() {
                // GLSurfaceView stops its render thread in onDetachedFromWindow. This view is
                // never attached, so destroy calls it by hand.
                super.onDetachedFromWindow();
            }
        }

        protected WallpaperGLSurfaceView mGLSurfaceView;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            mGLSurfaceView = new WallpaperGLSurfaceView(GLWallpaperService.this);
            // GLSurfaceView requires the client version to be set before setRenderer.
            mGLSurfaceView.setEGLContextClientVersion(2);
        }

        public void setRenderer(Renderer renderer) {
            // GLSurfaceView accepts only one setRenderer call per view.
            mGLSurfaceView.setRenderer(renderer);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Pauses the GL thread while the wallpaper is hidden, so no frames are drawn then.
            if (visible)
                mGLSurfaceView.onResume();
            else
                mGLSurfaceView.onPause();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mGLSurfaceView.release();
        }
    }
}
