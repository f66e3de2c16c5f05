package com.pelderen.livewallpapers.structs;

/**
 * An image in memory: RGBA bytes, 4 a pixel, top row first.
 */
public class Texture {
    public byte[] data;
    public int w;
    public int h;

    public Texture(byte[] data, int w, int h) {
        this.data = data;
        this.w = w;
        this.h = h;
    }

    /**
     * Drops only the pixel reference; w and h stay. Any later reader must expect data to be null.
     */
    public void release() {
        data = null;
    }
}
