/*
 * Turns drawables into ARGB_8888 bitmaps and draws centred, shadowed text into bitmaps;
 * createNative creates the native engine for an id.
 */
package com.pelderen.livewallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.pelderen.wallpapers.TMERenderer;

public class Utils {

    public static void createNative(Context context, TMERenderer renderer, int engineId) {
        Native.createEngine(engineId);
    }

    /**
     * An ARGB_8888 bitmap of the drawable, at its intrinsic size; a mutable copy when asked.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, boolean mutable) {
        // A BitmapDrawable is copied rather than drawn, so the caller never gets the drawable's
        // own bitmap back.
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, mutable);

        // Drawables without an intrinsic size report -1, which createBitmap rejects, so each side
        // is clamped to at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        // createBitmap gives a mutable bitmap, so only the immutable case needs a second copy.
        return mutable ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Draws one line of text centred in the bitmap, with a shadow of the given radius, offset and
     * colour.
     */
    public static void writeCenteredTextIntoBitmap(Bitmap bitmap, float textSize, int textColor, float shadowRadius,
                                                   float shadowDx, float shadowDy, int shadowColor, String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        // Ascent is negative and descent positive: with height 100, ascent -30 and descent 10 the
        // baseline is 50 + 10 = 60, so the glyphs span 30 to 70, centred on 50.
        float baseline = 0.5f * bitmap.getHeight() - 0.5f * (paint.descent() + paint.ascent());
        new Canvas(bitmap).drawText(text, 0.5f * bitmap.getWidth(), baseline, paint);
    }
}
