package com.common.assets.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.pelderen.livewallpaper.tb_wallpaper.TB_MainApp;
import com.pelderen.livewallpapers.structs.ImageCandidate;
import com.pelderen.livewallpapers.structs.Texture;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Finds, sizes, chooses and loads the app's images, and flips textures upside down.
 */
public class ImageFlipper {

    /**
     * The id of the app's image, or else raw resource, of that name; 0 if there is none.
     */
    public static int getResourceId(String name) {
        // A drawable of the name wins; a raw resource of the same name is looked up only when
        // there is no drawable.
        Context context = TB_MainApp.getContext();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0)
            id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        return id;
    }

    /**
     * The larger side of the image, read from its bounds alone.
     */
    public static int getImageSize(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded: no pixel memory is allocated, and outWidth and outHeight are
        // filled in.
        options.inJustDecodeBounds = true;
        // Without this the bounds would be scaled by screen density and would not match the file.
        options.inScaled = false;
        BitmapFactory.decodeResource(TB_MainApp.getContext().getResources(), resId, options);
        return Math.max(options.outWidth, options.outHeight);
    }

    /**
     * The smaller side of the display, in pixels.
     */
    public static int getTargetSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taking the smaller side gives the same target in portrait and landscape.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The candidate with the smallest size at or above the target, else the largest.
     */
    public static ImageCandidate selectCandidate(Context context, int target, ImageCandidate[] candidates) {
        ImageCandidate above = null, largest = null;
        for (ImageCandidate candidate : candidates) {
            // The strict "<" keeps the earlier of two candidates with equal size. With sizes 24
            // and 48: target 20 gives 24, target 30 gives 48, and target 100 finds none above, so
            // it falls back to 48. An empty array returns null.
            if (candidate.dim >= target && (above == null || candidate.dim < above.dim))
                above = candidate;
            if (largest == null || candidate.dim > largest.dim)
                largest = candidate;
        }
        return above != null ? above : largest;
    }

    /**
     * The candidate's image, unscaled, as RGBA bytes.
     */
    public static Texture loadTexture(Context context, ImageCandidate candidate) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps the texture at the file's pixel size whatever the screen density.
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), candidate.resId, options);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        bitmap.recycle();

        // Converts ARGB ints to RGBA bytes; each cast keeps the low 8 bits. For example,
        // 0x80FF2000 becomes FF 20 00 80.
        byte[] data = new byte[w * h * 4];
        for (int i = 0; i < pixels.length; i++) {
            data[i * 4] = (byte) (pixels[i] >> 16);
            data[i * 4 + 1] = (byte) (pixels[i] >> 8);
            data[i * 4 + 2] = (byte) pixels[i];
            data[i * 4 + 3] = (byte) (pixels[i] >>> 24);
        }
        return new Texture(data, w, h);
    }

    public static String readRawText(int resId) throws IOException {
        try (InputStream in = TB_MainApp.getContext().getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop. The bytes are decoded
            // as UTF-8 only once all of them are read, so a multi-byte character is never split
            // across buffers.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Reverses the order of the texture's rows in place, so two flips restore it.
     */
    public static void flip(Texture texture) {
        int stride = texture.w * 4;
        // A single row buffer is reused for every swap.
        byte[] row = new byte[stride];
        // Stops when the two indices meet, so the middle row of an odd height stays put, and a
        // height of 0 or 1 changes nothing. A width of 1 gives a stride of 4 bytes.
        for (int top = 0, bottom = texture.h - 1; top < bottom; top++, bottom--) {
            System.arraycopy(texture.data, top * stride, row, 0, stride);
            System.arraycopy(texture.data, bottom * stride, texture.data, top * stride, stride);
            System.arraycopy(row, 0, texture.data, bottom * stride, stride);
        }
    }
}
