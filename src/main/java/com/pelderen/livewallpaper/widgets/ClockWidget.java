/*
 * Holds a clock face read from JSON through its annotated field names and turns it into textures
 * and rectangles for drawing. load picks a texture for the background, dial, glass and each hand,
 * and divides their rectangles by refSize. The set*Tex methods assign textures and unit rectangles
 * directly, applyScale resizes only the hands, and cleanUp releases the textures held.
 */
package com.pelderen.livewallpaper.widgets;

import android.content.Context;

import com.common.assets.util.ImageFlipper;
import com.google.gson.annotations.SerializedName;
import com.pelderen.livewallpaper.tb_wallpaper.TB_MainApp;
import com.pelderen.livewallpapers.structs.ImageCandidate;
import com.pelderen.livewallpapers.structs.Texture;

public class ClockWidget {
    @SerializedName("layer")
    int layer;

    @SerializedName("ref_size")
    int refSize;

    /**
     * Flags are ints, and only the value 1 counts as on; 0, 2 or any other value means off.
     */
    @SerializedName("has_bg")
    int hasBg;

    @SerializedName("has_glass")
    int hasGlass;

    @SerializedName("has_dial_image")
    int hasDialImage;

    @SerializedName("has_secs")
    int hasSecs;

    @SerializedName("is_movable")
    int isMovable;

    // Image Paths
    @SerializedName("bg_img")
    java.util.List<String> bgImg;

    /**
     * dial, hours and mins are read without null checks in load and cleanUp, so the JSON must
     * supply them.
     */
    @SerializedName("dial")
    ImgRect dial;

    @SerializedName("hours")
    ImgRect hours;

    @SerializedName("mins")
    ImgRect mins;

    @SerializedName("secs")
    ImgRect secs;

    @SerializedName("glass")
    ImgRect glass;

    // Textures for our widget
    Texture texBg;

    public void load(){
        Context ctx = TB_MainApp.getContext();
        int targetDim = ImageFlipper.getTargetSize(ctx);

        // The background asks for the full target size and every other part asks for a tenth; a
        // target of 1000 gives the dial, glass and hands 100.
        if(hasBg==1 && bgImg != null && bgImg.size() > 0) {
            texBg = ImageFlipper.loadTexture(ctx,
                    ImageFlipper.selectCandidate(ctx, targetDim, imgcFromStrings(bgImg)));
        }

        if(hasDialImage==1 && dial.img != null && dial.img.size() > 0) {
            dial.texImg = ImageFlipper.loadTexture(ctx, ImageFlipper.selectCandidate(ctx, targetDim/10, imgcFromStrings(dial.img)));
        }

        // The dial rectangle is normalized even without a dial image, while glass and the hands
        // are normalized only together with their texture and otherwise keep their raw JSON
        // values.
        normalizeRect(dial);

        if(hasGlass==1 && glass.img != null && glass.img.size() > 0) {
            glass.texImg = ImageFlipper.loadTexture(ctx, ImageFlipper.selectCandidate(ctx, targetDim/10, imgcFromStrings(glass.img)));
            normalizeRect(glass);
        }

        if(hours.img != null && hours.img.size() > 0) {
            hours.texImg = ImageFlipper.loadTexture(ctx, ImageFlipper.selectCandidate(ctx, targetDim/10, imgcFromStrings(hours.img)));
            normalizeRect(hours);
        }

        if(mins.img != null && mins.img.size() > 0) {
            mins.texImg = ImageFlipper.loadTexture(ctx, ImageFlipper.selectCandidate(ctx, targetDim/10, imgcFromStrings(mins.img)));
            normalizeRect(mins);
        }

        if(hasSecs==1 && secs.img != null && secs.img.size() > 0) {
            secs.texImg = ImageFlipper.loadTexture(ctx, ImageFlipper.selectCandidate(ctx, targetDim/10, imgcFromStrings(secs.img)));
            normalizeRect(secs);
        }
    }

    // Clock hands setters -- direct to texture values
    public void setHoursTex(Texture tex, float base_x, float base_y){
        // For base (0.2, 0.5) the rect becomes x 0.2, y -0.5, w 1, h -1; no refSize division
        // applies to values set here.
        hours.texImg = tex;
        hours.rect.w = 1.0f;
        hours.rect.h = -1.0f;
        hours.rect.x = base_x;
        hours.rect.y = base_y - 1.0f;
    }

    public void setMinsTex(Texture tex, float base_x, float base_y) {
        mins.texImg = tex;
        mins.rect.w = 1.0f;
        mins.rect.h = -1.0f;
        mins.rect.x = base_x;
        mins.rect.y = base_y - 1.0f;
    }

    public void setSecsTex(Texture tex, Boolean override, float base_x, float base_y) {
        // A null override falls back to has_secs; when the result is false, neither the texture
        // nor the rectangle changes.
        boolean _overrideVal = (override==null) ? hasSecs==1 : override;
        if(_overrideVal) {
            secs.texImg = tex;
            secs.rect.w = 1.0f;
            secs.rect.h = -1.0f;
            secs.rect.x = base_x;
            secs.rect.y = base_y - 1.0f;
        }
    }

    public void setDialTex(Texture tex, Boolean override, float x, float y, float w, float h) {
        boolean _overrideVal = (override==null) ? hasDialImage==1 : override;
        if(_overrideVal) {
            dial.texImg = tex;
        }

        // Unlike the seconds setter, the rectangle is replaced even when the texture is not.
        dial.rect.w = w;
        dial.rect.h = h;
        dial.rect.x = x;
        dial.rect.y = y;
    }

    /**
     * Positions are scaled too, so the hands scale about the origin; repeated calls compound, so 2
     * and then 2 gives 4.
     */
    public void applyScale(float scale) {
        hours.rect.w *= scale;
        hours.rect.h *= scale;
        hours.rect.x *= scale;
        hours.rect.y *= scale;
        mins.rect.w *= scale;
        mins.rect.h *= scale;
        mins.rect.x *= scale;
        mins.rect.y *= scale;
        secs.rect.w *= scale;
        secs.rect.h *= scale;
        secs.rect.x *= scale;
        secs.rect.y *= scale;
    }

    /**
     * Each field is set to null after release, so a second call releases nothing twice.
     */
    public void cleanUp() {
        // Release textures
        if (texBg != null) {
            texBg.release();
            texBg = null;
        }
        if(dial.texImg != null) {
            dial.texImg.release();
            dial.texImg = null;
        }
        if(glass != null && glass.texImg != null) {
            glass.texImg.release();
            glass.texImg = null;
        }
        if(hours.texImg != null) {
            hours.texImg.release();
            hours.texImg = null;
        }
        if(mins.texImg != null) {
            mins.texImg.release();
            mins.texImg = null;
        }
        if(secs.texImg != null) {
            secs.texImg.release();
            secs.texImg = null;
        }
    }

    private static ImageCandidate[] imgcFromStrings(java.util.List<String> paths) {
        // Makes one candidate per path, in list order; each constructor also looks up the image
        // size.
        ImageCandidate[] res = new ImageCandidate[paths.size()];
        for(int i=0; i<paths.size(); i++) {
            res[i] = new ImageCandidate(ImageFlipper.getResourceId(paths.get(i)));
        }
        return res;
    }

    private void normalizeRect(ImgRect r) {
        // With refSize 400, x 200 becomes 0.5; a zero refSize gives infinite or NaN values, since
        // the division is floating point.
        r.rect.x /= refSize;
        r.rect.y /= refSize;
        r.rect.w /= refSize;
        r.rect.h /= refSize;
    }
}
