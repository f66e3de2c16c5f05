package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarPool;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GL2LayoutFactory
{
    /**
     * Returns null if the asset cannot be opened or parsed, or linking throws; errors are only
     * printed, so callers must check for null.
     */
    public static GL2Layout build(Context context, String filename, GL2VarPool globalVars)
    {
        InputStream fileInputStream = null;

        try {
            fileInputStream = context.getAssets().open(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Gson gson = new GsonBuilder().create();

        GL2Layout layout = null;

        // A failed open leaves the stream null, and the reader constructor then throws, which the
        // catch below absorbs. Closing the reader closes the asset.
        try ( InputStreamReader reader = new InputStreamReader(fileInputStream) )
        {
            layout = gson.fromJson(reader, GL2Layout.class);
            layout.linkAndFinalize(globalVars);
        } catch ( Exception e )
        {
            e.printStackTrace();
        }

        return layout;
    }
}
