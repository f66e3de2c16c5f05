/*
 * Runs a live wallpaper engine that builds a var pool, a renderer and two GL systems, a dashboard
 * and then a hint, and forwards each renderer listener callback to the systems in array order.
 * onCreate loads the background texture and the hands before it sets the renderer, and configures
 * the hint only while the settings screen has never been opened. Each update advances the var pool
 * before the systems, and touches reach the renderer before any system.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.common.assets.util.ImageFlipper;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.GLDashboard;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.GLNotifFirstTimeCustomize;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.GLSystem;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2GlobalVarPool;
import com.pelderen.livewallpapers.structs.ImageCandidate;
import com.pelderen.wallpapers.GLWallpaperService;
import com.pelderen.wallpapers.TMERenderer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The live wallpaper: a car dashboard whose hands follow the global vars, with the first-time hint
 * over it.
 */
public class TB_WallpaperService extends GLWallpaperService {

    /**
     * The one id given to the renderer, the dashboard and the hint, so all three address the same
     * engine.
     */
    protected static final int ENGINE_ID = 0;

    @Override
    public Engine onCreateEngine() {
        return new DashboardEngine();
    }

    class DashboardEngine extends GLEngine implements TMERenderer.Listener {
        protected GL2GlobalVarPool mGlobalVarPool;
        protected TMERenderer mRenderer;
        protected GLSystem[] mSystems;
        protected GLNotifFirstTimeCustomize mHint;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this the engine gets no onTouchEvent calls and the hint could not be tapped.
            setTouchEventsEnabled(true);

            mGlobalVarPool = new GL2GlobalVarPool(TB_WallpaperService.this);
            mRenderer = new TMERenderer(TB_WallpaperService.this, ENGINE_ID);

            GLDashboard dashboard = new GLDashboard(ENGINE_ID, mGlobalVarPool, TB_WallpaperService.this);
            mHint = new GLNotifFirstTimeCustomize(ENGINE_ID, mGlobalVarPool, TB_WallpaperService.this);
            // Once the settings have been opened the hint is left unconfigured, and frames then
            // draw without it.
            if (!MainActivity.settingsOpened(TB_WallpaperService.this))
                mHint.setConfig(TB_WallpaperService.this, R.drawable.hint_icon, R.string.hint_customize);
            mHint.setScaleMinMax(0.8f, 1.0f);
            // Callbacks run in this order, so the hint's drawing follows the dashboard's each
            // frame.
            mSystems = new GLSystem[]{dashboard, mHint};

            GLDashboard.setBackground(ImageFlipper.loadTexture(TB_WallpaperService.this,
                    new ImageCandidate(R.drawable.dashboard_background)), null, false);
            GLDashboard.setHands(R.drawable.dashboard_big_hand, R.drawable.dashboard_small_hand, null);

            // The listener is set before setRenderer starts the GL thread, so the first surface
            // callbacks already reach the systems.
            mRenderer.setListener(this);
            setRenderer(mRenderer);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // super resumes or pauses the GL view before the hint is checked.
            super.onVisibilityChanged(visible);
            // Back from the settings, the first-time hint has done its job.
            if (visible && MainActivity.settingsOpened(TB_WallpaperService.this))
                mHint.setEmpty();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            mRenderer.onTouchEvent(event);
            for (GLSystem system : mSystems)
                system.onTouch(event);
        }

        @Override
        public void onSurfaceCreated(GL10 gl) {
            for (GLSystem system : mSystems)
                system.onSurfaceCreated(gl);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            for (GLSystem system : mSystems)
                system.onSurfaceChanged(gl, width, height);
        }

        @Override
        public void update(GL10 gl, float deltaTime) {
            // The pool is advanced first so every system reads this frame's var values.
            mGlobalVarPool.update(deltaTime);
            for (GLSystem system : mSystems)
                system.update(gl, deltaTime);
        }

        @Override
        public void onAfterDraw(GL10 gl) {
            for (GLSystem system : mSystems)
                system.onAfterDraw(gl);
        }

        @Override
        public void onBeforeWaterDraw(GL10 gl) {
            for (GLSystem system : mSystems)
                system.onBeforeWaterDraw(gl);
        }

        @Override
        public void onAfterWaterDraw(GL10 gl) {
            for (GLSystem system : mSystems)
                system.onAfterWaterDraw(gl);
        }

        @Override
        public void onAfterBkgDraw(GL10 gl) {
            for (GLSystem system : mSystems)
                system.onAfterBkgDraw(gl);
        }
    }
}
