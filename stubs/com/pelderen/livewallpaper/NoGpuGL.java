/*
 * Stand-in for the GPU (GL10), for runs with no GL thread: the start's example and the tests hand
 * its gl to the renderer as the GL thread would. Texture names are given and freed, and the image
 * that glTexImage2D uploads to the bound texture is kept; every other call does nothing.
 */
package com.pelderen.livewallpaper;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class NoGpuGL implements InvocationHandler {
    /** An uploaded image: its size, and a copy of its bytes when they came in a ByteBuffer. */
    public static class Image {
        public int width, height;
        public byte[] pixels;
    }

    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, this);
    /** Each live texture name with the image last uploaded to it. */
    public final Map<Integer, Image> textures = new HashMap<>();
    private int lastName = 0;
    private int bound = 0;

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "glGenTextures":
                for (int i = 0; i < (int) args[0]; i++) {
                    ((int[]) args[1])[(int) args[2] + i] = ++lastName;
                    textures.put(lastName, new Image());
                }
                break;
            case "glDeleteTextures":
                for (int i = 0; i < (int) args[0]; i++)
                    textures.remove(((int[]) args[1])[(int) args[2] + i]);
                break;
            case "glBindTexture":
                bound = (int) args[1];
                break;
            case "glTexImage2D":
                Image image = textures.get(bound);
                image.width = (int) args[3];
                image.height = (int) args[4];
                if (args[8] instanceof ByteBuffer) {
                    ByteBuffer pixels = ((ByteBuffer) args[8]).duplicate();
                    image.pixels = new byte[pixels.remaining()];
                    pixels.get(image.pixels);
                }
                break;
        }
        Class<?> type = method.getReturnType();
        // Every query gives zero, false or null here, so glGetString gives null in this stub,
        // unlike GL, which returns a string.
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }
}
