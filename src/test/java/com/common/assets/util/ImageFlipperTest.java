/*
 * Checks under Robolectric that selectCandidate picks by size against the target, not by position,
 * and that flip reverses rows and undoes itself.
 */
package com.common.assets.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.pelderen.livewallpaper.tb_wallpaper.R;
import com.pelderen.livewallpaper.tb_wallpaper.TB_MainApp;
import com.pelderen.livewallpapers.structs.ImageCandidate;
import com.pelderen.livewallpapers.structs.Texture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFlipperTest {

    @Test
    public void selectCandidateTakesTheSmallestAtOrAboveTheTargetElseTheLargest() {
        ImageCandidate small = new ImageCandidate(ImageFlipper.getResourceId("clock_dial_small"));
        ImageCandidate large = new ImageCandidate(ImageFlipper.getResourceId("clock_dial_large"));
        assertEquals(R.drawable.clock_dial_small, small.resId);
        // The two dials measure 24 and 48, which the three targets below fall around.
        assertEquals(24, small.dim);
        assertEquals(48, large.dim);

        // Large comes first, so a pick of small proves the choice is by size, not order.
        ImageCandidate[] candidates = {large, small};
        // Target 20: both fit and 24 is the smaller; 30: only 48 fits; 100: none fits, so the
        // largest, 48.
        assertSame(small, ImageFlipper.selectCandidate(TB_MainApp.getContext(), 20, candidates));
        assertSame(large, ImageFlipper.selectCandidate(TB_MainApp.getContext(), 30, candidates));
        assertSame(large, ImageFlipper.selectCandidate(TB_MainApp.getContext(), 100, candidates));
    }

    @Test
    public void flipReversesTheRowsAndTwoFlipsRestoreThem() {
        byte[] rows = {1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3};
        // One pixel wide gives 4-byte rows, and the odd middle row stays put; cloning keeps rows
        // as the expected original.
        Texture texture = new Texture(rows.clone(), 1, 3);

        ImageFlipper.flip(texture);
        assertArrayEquals(new byte[]{3, 3, 3, 3, 2, 2, 2, 2, 1, 1, 1, 1}, texture.data);
        ImageFlipper.flip(texture);
        assertArrayEquals(rows, texture.data);
    }
}
