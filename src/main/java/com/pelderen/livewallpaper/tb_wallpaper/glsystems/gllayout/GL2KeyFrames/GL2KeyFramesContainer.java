/*
 * A named list of keyframes that, once loaded, finalizes each frame in list order so missing keys
 * build on the one before. It then finds the largest key and either scales all keys so that
 * largest key equals the given duration, or uses that key as the duration when none was given.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2KeyFrames;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GL2KeyFramesContainer
{
	protected @SerializedName("name")									String			mName;
	protected @SerializedName("duration")								float			mDuration;
	protected @SerializedName("keyFrames")								List<GL2KeyFrame> mKeyFrames;

	protected final transient float DURATION_DEFAULT =					Float.MAX_VALUE;

	public GL2KeyFramesContainer()	{mDuration = DURATION_DEFAULT;}

	public List<GL2KeyFrame> getKeyFrames()			{return mKeyFrames;}
	public float getDuration()						{return mDuration;}
	public String getName()							{return mName;}

	public void linkAndFinalize()
	{
		GL2KeyFrame previous =	null;
		for (GL2KeyFrame current : mKeyFrames)
		{
			current.linkAndFinalize(previous);
			previous = current;
		}

		// Reading element 0 means the list must hold at least one frame.
		float	startToFinishKeyframeDuration = mKeyFrames.get(0).mKey;

		for (GL2KeyFrame keyframe : mKeyFrames)
			startToFinishKeyframeDuration =	keyframe.mKey > startToFinishKeyframeDuration ? keyframe.mKey : startToFinishKeyframeDuration;

		if (mDuration != DURATION_DEFAULT)
		{
			// Example: keys 0, 1, 2 with duration 4 give ratio 2 and keys 0, 2, 4.
			float ratio = mDuration / startToFinishKeyframeDuration;

			for (GL2KeyFrame keyframe : mKeyFrames)
				keyframe.mKey *= ratio;
		}

		else
			mDuration = startToFinishKeyframeDuration;
	}

}
