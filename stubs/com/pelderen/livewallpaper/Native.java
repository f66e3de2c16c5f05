/*
 * Stand-in for the native renderer (not rebuilt): the Java face of the engine, with the members
 * that the app calls. It keeps in memory what a real renderer would put on screen: the engines
 * created, their render callback and surface size, the batches and the quads drawn from them, and
 * the touches handed to it, so that a caller can read them back.
 */
package com.pelderen.livewallpaper;

import com.pelderen.wallpapers.TMERenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Native {

    public static class Engine {
        public TMERenderer renderCB;
        public int width, height;
    }

    /** One quad: addQuad gives left, bottom, right, top; addAxisQuad gives x, y, x axis, y axis, map1, map2. */
    public static class Quad {
        public final float[] values;
        public final int color;

        Quad(int color, float... values) {
            this.values = values;
            this.color = color;
        }
    }

    /** One batchDraw: the quads that the batch held, with its texture and blend values. */
    public static class Draw {
        public long batch;
        public int texture, srcBlend, dstBlend;
        public float alphaTestRef;
        public boolean stencil;
        public List<Quad> quads;
    }

    public static class Touch {
        public final int engineId, pointer;
        public final String action;
        public final float x, y;

        Touch(int engineId, String action, int pointer, float x, float y) {
            this.engineId = engineId;
            this.action = action;
            this.pointer = pointer;
            this.x = x;
            this.y = y;
        }
    }

    private static class Batch {
        final int capacity;
        final List<Quad> quads = new ArrayList<>();

        Batch(int capacity) {
            this.capacity = capacity;
        }
    }

    public static final Map<Integer, Engine> engines = new HashMap<>();
    public static final List<Draw> drawn = new ArrayList<>();
    public static final List<Touch> touches = new ArrayList<>();
    private static final Map<Long, Batch> batches = new HashMap<>();
    private static long lastBatch = 0;

    public static synchronized void createEngine(int engineId) {
        engines.put(engineId, new Engine());
    }

    public static synchronized void setRenderCB(int engineId, TMERenderer renderer) {
        engines.get(engineId).renderCB = renderer;
    }

    /** Nothing to set up: the engine's state is kept in memory from its creation. */
    public static void onSurfaceCreated(int engineId) {
    }

    public static synchronized void onSurfaceChanged(int engineId, int width, int height) {
        Engine engine = engines.get(engineId);
        engine.width = width;
        engine.height = height;
    }

    /** Draws the engine's frame, calling the renderer back around its own background and water. */
    public static void onSurfaceDraw(int engineId, TMERenderer renderer) {
        renderer.drawAfterBkg();
        renderer.drawBeforeWater();
        renderer.drawAfterWater();
    }

    public static synchronized void onSurfaceTap(int engineId, int pointer, float x, float y) {
        touches.add(new Touch(engineId, "tap", pointer, x, y));
    }

    public static synchronized void onSurfaceActionMove(int engineId, int pointer, float x, float y) {
        touches.add(new Touch(engineId, "move", pointer, x, y));
    }

    public static synchronized void onSurfaceActionUp(int engineId, int pointer, float x, float y) {
        touches.add(new Touch(engineId, "up", pointer, x, y));
    }

    public static synchronized long batchNew(int engineId, int vertices, int indices) {
        batches.put(++lastBatch, new Batch(vertices / 4));
        return lastBatch;
    }

    public static synchronized void batchDelete(long batch) {
        batches.remove(batch);
    }

    private static void add(long handle, Quad quad) {
        Batch batch = batches.get(handle);
        if (batch == null)
            throw new IllegalStateException("no batch " + handle);
        if (batch.quads.size() == batch.capacity)
            throw new IllegalStateException("batch " + handle + " holds " + batch.capacity + " quads");
        batch.quads.add(quad);
    }

    public static synchronized void addQuad(long batch, float left, float bottom, float right, float top, int color) {
        add(batch, new Quad(color, left, bottom, right, top));
    }

    public static synchronized void addAxisQuad(long batch, float x, float y, float xAxisX, float xAxisY,
                                                float yAxisX, float yAxisY, float u1, float v1, float u2, float v2,
                                                int color) {
        add(batch, new Quad(color, x, y, xAxisX, xAxisY, yAxisX, yAxisY, u1, v1, u2, v2));
    }

    public static synchronized void batchDraw(long handle, int texture, int srcBlend, int dstBlend,
                                              float alphaTestRef, boolean stencil,
                                              int stencilFunc, int stencilRef, int stencilReadMask, int stencilWriteMask,
                                              int stencilFailOp, int depthFailOp, int depthPassOp) {
        Batch batch = batches.get(handle);
        Draw draw = new Draw();
        draw.batch = handle;
        draw.texture = texture;
        draw.srcBlend = srcBlend;
        draw.dstBlend = dstBlend;
        draw.alphaTestRef = alphaTestRef;
        draw.stencil = stencil;
        draw.quads = new ArrayList<>(batch.quads);
        batch.quads.clear();
        drawn.add(draw);
    }
}
