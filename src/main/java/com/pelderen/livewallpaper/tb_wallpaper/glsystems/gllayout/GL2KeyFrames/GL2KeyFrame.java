/*
 * Keyframe data read through Gson field names; after loading, linkAndFinalize gives the frame an
 * absolute key and looks up its ease object by name, using the previous frame to fill in a missing
 * key.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2KeyFrames;

import com.google.gson.annotations.SerializedName;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Ease.GL2Ease;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Ease.GL2EaseFactory;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Frame.GL2Frame;

public class GL2KeyFrame extends GL2Frame
{
	protected @SerializedName("timing")	String			mLinkEaseName;
	protected @SerializedName("key")	float			mKey =			KEY_DEFAULT;
	protected @SerializedName("deltaKey")float			mDeltaKey =		0;

	protected transient GL2Ease			mEase; //should be considered non written/loaded from file

	protected static transient float	KEY_DEFAULT =	Float.MAX_VALUE;

	public float getKey()			{ return mKey; }
	public GL2Ease getEase()		{ return mEase; }

	public void linkAndFinalize(GL2KeyFrame previousKeyFrame)
	{
		setVersionByContent();

		// Float.MAX_VALUE marks a key left out of the data; for example, a previous key of 2 with
		// deltaKey 0.5 gives 2.5, and a first frame without a key gets 0.
		if (mKey == KEY_DEFAULT)
		{
			if (previousKeyFrame != null)
				mKey = previousKeyFrame.mKey + mDeltaKey;
			else
				mKey = 0;
		}

		// Without a timing name, mEase stays unset.
		if (mLinkEaseName != null)
			mEase =	GL2EaseFactory.get(mLinkEaseName);
	}
}
