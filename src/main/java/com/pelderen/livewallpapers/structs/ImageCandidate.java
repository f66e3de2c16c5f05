/*
 * Pairs a resource id with its image size, which is looked up once at construction.
 */
package com.pelderen.livewallpapers.structs;

import com.common.assets.util.ImageFlipper;

public class ImageCandidate {
    public int resId;
    public int dim;

    public ImageCandidate(int resId) {
        this.resId = resId;
        this.dim = ImageFlipper.getImageSize(this.resId);
    }
}
