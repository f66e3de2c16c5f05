/*
 * Stand-in for the GPU (GL10), for runs with no GL thread: the start's example and the tests hand
 * its gl to the renderer as the GL thread would. Texture names are given and freed, and the size
 * that glTexImage2D uploads to the bound texture is kept; every other call does nothing.
 */
package com.pelderen.livewallpaper;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class NoGpuGL implements InvocationHandler {
    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, this);
    /** Each live texture name with the width and height last uploaded to it. */
    public final Map<Integer, int[]> textures = new HashMap<>();
    private int lastName = 0;
    private int bound = 0;

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "glGenTextures":
                for (int i = 0; i < (int) args[0]; i++) {
                    ((int[]) args[1])[(int) args[2] + i] = ++lastName;
                    textures.put(lastName, new int[2]);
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
                textures.put(bound, new int[]{(int) args[3], (int) args[4]});
                break;
        }
        Class<?> type = method.getReturnType();
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }
}
