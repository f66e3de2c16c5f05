/*
 * Tests ClockWidgetFactory and ClockWidget against the R.raw.clock resource. createClockWidget
 * parses the file, loads the textures sized for the display and divides rects by the reference
 * size, while initClockWidget only parses, leaving textures null and rects in file units. The
 * other tests cover the seconds-hand override, scaling of the hands and the release of textures by
 * cleanUp. Display size comes from each test's Robolectric qualifiers, where mdpi makes one dp one
 * pixel.
 */
package com.pelderen.livewallpaper.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.pelderen.livewallpaper.tb_wallpaper.R;
import com.pelderen.livewallpapers.structs.Texture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ClockWidgetTest {

    @Test
    @Config(qualifiers = "w320dp-h470dp-mdpi")
    public void createLoadsThePartsChosenForTheDisplayAndNormalizesRects() {
        ClockWidget clock = ClockWidgetFactory.createClockWidget(R.raw.clock);

        // A 320 pixel display asks a tenth, 32: the 48 pixel dial rather than the 24 pixel one.
        assertEquals(48, clock.dial.texImg.w);
        // Four bytes per pixel, RGBA.
        assertEquals(48 * 48 * 4, clock.dial.texImg.data.length);
        assertEquals(64, clock.texBg.w);
        assertEquals(8, clock.hours.texImg.w);
        assertEquals(4, clock.secs.texImg.w);
        // The middle of the dial is its light grey, as RGBA.
        int middle = (24 * 48 + 24) * 4;
        assertEquals((byte) 220, clock.dial.texImg.data[middle]);
        assertEquals((byte) 255, clock.dial.texImg.data[middle + 3]);

        // Hand rects are divided by the reference size 512: x 240 becomes 240/512, while dial and
        // glass span the whole size, 1.
        assertEquals(240f / 512, clock.hours.rect.x, 0);
        assertEquals(176f / 512, clock.mins.rect.h, 0);
        assertEquals(1, clock.glass.rect.w, 0);
        assertEquals(1, clock.dial.rect.h, 0);
    }

    @Test
    @Config(qualifiers = "w200dp-h300dp-mdpi")
    public void aSmallerDisplayTakesTheSmallerDial() {
        // 200 pixels asks 20, which the 24 pixel dial meets.
        assertEquals(24, ClockWidgetFactory.createClockWidget(R.raw.clock).dial.texImg.w);
    }

    @Test
    public void initParsesWithoutLoading() {
        ClockWidget clock = ClockWidgetFactory.initClockWidget(R.raw.clock);
        // Values come straight from the file, with no texture loaded.
        assertEquals(512, clock.refSize);
        assertEquals(240, clock.hours.rect.x, 0);
        assertNull(clock.texBg);
        assertNull(clock.dial.texImg);
        assertNull(clock.hours.texImg);
    }

    @Test
    public void secsOverrideDecidesAloneElseHasSecs() {
        ClockWidget clock = ClockWidgetFactory.initClockWidget(R.raw.clock);
        Texture hand = new Texture(new byte[4], 1, 1);

        // With hasSecs 0, a null override leaves the seconds hand unset, while true sets it
        // regardless.
        clock.hasSecs = 0;
        clock.setSecsTex(hand, null, 0.5f, 0.5f);
        assertNull(clock.secs.texImg);
        clock.setSecsTex(hand, true, 0.5f, 0.5f);
        assertSame(hand, clock.secs.texImg);
        assertEquals(-0.5f, clock.secs.rect.y, 0);

        clock = ClockWidgetFactory.initClockWidget(R.raw.clock);
        // This file enables seconds, so only the explicit false withholds the hand, and null
        // defers to the file.
        clock.setSecsTex(hand, false, 0.5f, 0.5f);
        assertNull(clock.secs.texImg);
        clock.setSecsTex(hand, null, 0.5f, 0.5f);
        assertSame(hand, clock.secs.texImg);
    }

    @Test
    public void applyScaleScalesTheHandsOnly() {
        ClockWidget clock = ClockWidgetFactory.initClockWidget(R.raw.clock);
        // Halving takes 240 to 120 and 176 to 88 on the hands, while dial and glass stay at 512.
        clock.applyScale(0.5f);
        assertEquals(120, clock.hours.rect.x, 0);
        assertEquals(88, clock.mins.rect.h, 0);
        assertEquals(8, clock.secs.rect.w, 0);
        assertEquals(512, clock.dial.rect.w, 0);
        assertEquals(512, clock.glass.rect.h, 0);
    }

    @Test
    public void cleanUpReleasesEveryTextureOnce() {
        ClockWidget clock = ClockWidgetFactory.createClockWidget(R.raw.clock);
        Texture[] textures = {clock.texBg, clock.dial.texImg, clock.glass.texImg, clock.hours.texImg,
                clock.mins.texImg, clock.secs.texImg};

        // cleanUp empties each texture's data and drops the widget's own references to them.
        clock.cleanUp();
        for (Texture texture : textures)
            assertNull(texture.data);
        assertNull(clock.texBg);
        assertNull(clock.secs.texImg);

        // The widget no longer holds them: a second clean-up releases none.
        for (Texture texture : textures)
            texture.data = new byte[4];
        clock.cleanUp();
        for (Texture texture : textures)
            assertEquals(4, texture.data.length);
    }
}
