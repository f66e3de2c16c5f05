/*
 * Builds easing functions from a text name and caches each one under the exact name it was asked
 * for, so later lookups return the same instance. The name is lowercased and split into tokens,
 * and the first token chooses the curve. "bezier" reads the next four tokens as control points,
 * and the other known names map to fixed Bézier presets or a bounce ease. An unknown name is
 * logged and returns null; it is not cached, so each such lookup logs again.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Ease;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class GL2EaseFactory 
{
	protected static final String EASE = "ease";
	protected static final String EASE_IN = "easein";
	protected static final String EASE_OUT = "easeout";
	protected static final String EASE_IN_OUT = "easeinout";
	protected static final String BOUNCE = "bounce";
	protected static final String BEZIER = "bezier";

	/**
	 * Keyed by the raw name before lowercasing, so "Ease" and "ease" each build and keep their own
	 * instance.
	 */
	protected static final HashMap<String, GL2Ease> mPool = new HashMap<>();

	
	public static GL2Ease get(String easeName)
	{
		GL2Ease gl2Ease = mPool.get(easeName);
		if(gl2Ease == null)
		{
			// The regex splits on a single whitespace or comma, so "bezier 0.1, 0.2" yields
			// "bezier", "0.1", "", "0.2", with an empty token wherever a comma is followed by a
			// space.
			String[] tags = easeName.toLowerCase().split("(\\s|,)");
			if(tags.length > 1)
			{
				ArrayList<String> redux = new ArrayList<>();
				for(String tag: tags)
					if(tag.length() > 0)
						redux.add(tag);
				// Compacts the non-empty tokens back into the front of the same array. Because
				// that array is longer than the list, toArray writes null just after the last kept
				// token.
				redux.toArray(tags);
			}
			
			switch(tags[0])
			{
				case BEZIER:
					// A missing or non-numeric coordinate makes the indexing or Float.parseFloat
					// throw rather than return null.
					gl2Ease = new GL2EaseCubicBezier(
						Float.parseFloat(tags[1]), Float.parseFloat(tags[2]),
						Float.parseFloat(tags[3]), Float.parseFloat(tags[4]) );
					break;
				case EASE:
					gl2Ease = new GL2EaseCubicBezier(0.25f, 0.1f, 0.25f, 1.0f);
					break;
				case EASE_IN:
					gl2Ease = new GL2EaseCubicBezier(0.42f, 0.0f, 1.0f, 1.0f);
					break;
				case EASE_OUT:
					gl2Ease = new GL2EaseCubicBezier(0.0f, 0.0f, 0.58f, 1.0f);
					break;
				case EASE_IN_OUT:
					gl2Ease = new GL2EaseCubicBezier(0.42f, 0.0f, 0.58f, 1.0f);
					break;
				case BOUNCE:
					gl2Ease = new GL2EaseBounce();
					break;
				default:
					break;
			}
			
			if(gl2Ease != null)
				mPool.put(easeName, gl2Ease);
			else
				Log.d("gllayout", "Unable to find ease " + easeName);
		}
		return gl2Ease;
	}
}
