/*
 * Builds a ClockWidget from a raw JSON resource with Gson; createClockWidget also loads its
 * textures, while initClockWidget returns it unloaded and unnormalized.
 */
package com.pelderen.livewallpaper.widgets;

import com.common.assets.util.ImageFlipper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

public class ClockWidgetFactory {
    public static ClockWidget createClockWidget(int resId) {

        ClockWidget clockWidget;

        try {
            String input = ImageFlipper.readRawText(resId);
            Gson gson = new GsonBuilder().create();

            clockWidget = gson.fromJson(input, ClockWidget.class);
            clockWidget.load();

        } catch (IOException e) {
            clockWidget = null;
        }

        return clockWidget;
    }

    public static ClockWidget initClockWidget(int resId) {
        ClockWidget clockWidget = null;

        String input = null;
        try {
            input = ImageFlipper.readRawText(resId);
            Gson gson = new GsonBuilder().create();

            // load is not called, so rectangles keep their raw JSON values and no textures exist
            // until load or the setters run.
            clockWidget = gson.fromJson(input, ClockWidget.class);

        } catch (IOException e) {
        }

        return clockWidget;
    }
}
