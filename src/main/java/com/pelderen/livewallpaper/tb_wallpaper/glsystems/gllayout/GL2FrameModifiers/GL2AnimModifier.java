/*
 * Drives a frame from a keyframe track. linkAndFinalize resolves the index source, an optional
 * ease and the keyframe container by name. apply turns the index value, through delay, speed and
 * offset, into a position inside the track's duration, then adds an interpolated or clamped
 * keyframe to the frame. A cached left keyframe and last key let the bracket search resume where
 * it stopped. When the repetition count is reached, the modifier flags itself finished and holds
 * the end keyframe chosen by direction; resetTime clears the cache and that flag.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2FrameModifiers;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Access.GL2Access;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Ease.GL2Ease;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Ease.GL2EaseFactory;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Frame.GL2Frame;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2KeyFrames.GL2KeyFrame;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2KeyFrames.GL2KeyFramesContainer;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarPool;

import java.util.List;

public class GL2AnimModifier extends GL2FrameModifier {
    //UniJSON
    @SerializedName("name")
    protected String mLinkKeyFramesContainerName;
    @SerializedName("index")
    protected String mLinkIndexName = "Time";
    @SerializedName("timing")
    protected String mLinkEaseName;
    @SerializedName("delay")
    protected float mDelay;
    @SerializedName("speed")
    protected float mSpeed = 1;
    @SerializedName("unchangedDelay")
    protected float mUnchangedDelay;
    /**
     * A count of zero or less never finishes, because the finish test in apply requires mCount >
     * 0.
     */
    @SerializedName("count")
    int mCount = 1;
    @SerializedName("direction")
    protected Direction mDirection = Direction.NORMAL;

    protected transient boolean mFinished = false;
    public transient float mTime = 0;
    /**
     * Starts below any real key, so the first apply walks forward from keyframe 0.
     */
    protected transient float mCacheLastKey = -Float.MAX_VALUE;
    /**
     * Index of the left keyframe of the pair that bracketed the last key; the search in
     * applyAndUpdateCache starts from it.
     */
    protected transient int mCacheLeft = 0;
    //link
    protected transient GL2Access mIndex;
    protected transient GL2KeyFramesContainer mKeyFramesContainer;
    protected transient GL2Ease mEase;
    protected transient GL2Frame mFrame;

    @Override
    public void linkAndFinalize(GL2Frame frame, GL2VarPool pool, GL2VarPool anim, List<GL2KeyFramesContainer> keyframes) {
        mFrame=  frame;
        mIndex=  GL2Access.build(this, frame, pool, anim, mLinkIndexName);

        if(mLinkEaseName != null)
            mEase = GL2EaseFactory.get(mLinkEaseName);

        //link item
        for(GL2KeyFramesContainer b : keyframes) {
            // The first container with a matching name wins; a null link name matches nothing, so
            // the error below is logged.
            if(b.getName().equals(mLinkKeyFramesContainerName)) {
                mKeyFramesContainer = b;
                break;
            }
        }
        if(mKeyFramesContainer==null)
            Log.e("gllayout", "Unable to find keyframes " + mLinkKeyFramesContainerName);
    }

    @Override
    public void apply(float dt){
        // Stays inert when linking failed, so a missing container only leaves the frame untouched.
        if(mKeyFramesContainer == null || mIndex == null) return;
        mTime+=dt;
        List<GL2KeyFrame> keyFrames = mKeyFramesContainer.getKeyFrames();

        // Example: index value 5, delay 1, speed 2, unchangedDelay 0 gives (5-1)*2-0 = 8; with
        // duration 3, numRep is floor(8/3) = 2 and the local position is 8 % 3 = 2.
        float index = (mIndex.get()-mDelay)*mSpeed-mUnchangedDelay;
        float time = mKeyFramesContainer.getDuration();
        // Before the delay has passed the index is negative, so numRep is negative and cannot
        // reach mCount.
        final int numRep = (int) Math.floor(index/time);

        if(mCount >0 && numRep>= mCount){
            mFinished =true;
            // mCount is passed as the repetition number so accLast picks the end keyframe by its
            // parity.
            accLast(mFrame, mDirection, mCount, keyFrames);
        }else {
            float lastKey = getKeyByDirection(mDirection, time, numRep, index % time);
            applyAndUpdateCache(mFrame, keyFrames, mEase, lastKey);
        }
    }

    protected void applyAndUpdateCache(GL2Frame frame,  List<GL2KeyFrame> keyFrames, GL2Ease timingEase, float lastKey) {
        final int size = keyFrames.size();
        // Needs at least two keyframes, since both left and left+1 are read. The forward walk
        // stops at size-2, so a right keyframe always exists.
        int left = mCacheLeft;
        // move the cached left keyframe forward or back until it brackets lastKey
        if(lastKey > mCacheLastKey){
            while(left < size -2 && lastKey >= keyFrames.get(left+1).getKey()) left++;
        }else{
            while(left>0 && lastKey < keyFrames.get(left).getKey()) left--;
        }
        final GL2KeyFrame lkey = keyFrames.get(left);
        final GL2KeyFrame rkey = keyFrames.get(left + 1);

        // Keys outside the bracket clamp to the nearer keyframe instead of extrapolating.
        if(lastKey <= lkey.getKey()){
            frame.acc(lkey);
        }else if(lastKey >= rkey.getKey()){
            frame.acc(rkey);
        }else{
            // Example: keys 1 and 3 with lastKey 1.5 give (1.5-1)/(3-1) = 0.25.
            float transit = (lastKey - lkey.getKey()) / (rkey.getKey() - lkey.getKey());
            GL2Ease ease;
            // A keyframe's own ease takes priority over the modifier's timing ease; with neither,
            // the blend is linear.
            if(lkey.getEase()!=null)
                ease = lkey.getEase();
            else if(timingEase != null)
                ease = timingEase;
            else ease = null;
            float f = ease != null ? ease.get(transit) : transit;
            frame.acc(lkey, rkey, f);
        }
        mCacheLastKey = lastKey;
        mCacheLeft = left;
    }

    /**
     * Example with ALTERNATE: count 3 means the last pass (numRep 2) runs forward, and 3 % 2 == 1
     * selects the last keyframe; count 2 ends on a backward pass, and 2 % 2 == 0 selects keyframe
     * 0.
     */
    protected void accLast(GL2Frame frame, Direction direction, int numRep, List<GL2KeyFrame> keyFrames) {
        int idx = 0;
        switch(direction){
            case NORMAL:idx = keyFrames.size() - 1; break;
            case ALTERNATE:idx = (numRep %2) == 1 ? keyFrames.size() - 1 : 0; break;
            case ALTERNATE_REVERSE:idx = (numRep %2) == 0 ? keyFrames.size() - 1 : 0; break;
            case REVERSE:
                idx = 0; break;
        }
        frame.acc(keyFrames.get(idx));
    }

    /**
     * Reversal mirrors the position within the duration: with keyTime 3, position 0.5 becomes 2.5.
     * ALTERNATE reverses odd passes, and ALTERNATE_REVERSE reverses even ones.
     */
    protected float getKeyByDirection(Direction direction, float keyTime, int numRep, float index) {
        switch(direction){
            case NORMAL: break;
            case REVERSE: index = keyTime - index; break;
            case ALTERNATE: index = (numRep % 2) == 1  ? keyTime - index : index; break;
            case ALTERNATE_REVERSE: index = (numRep % 2) == 0  ? keyTime - index : index; break;
        }
        return index;
    }

    public boolean isTimeAnimFinished() { return mFinished; }

    /**
     * Clears the search cache too, because after a rewind the walk must start again from keyframe
     * 0.
     */
    public void resetTime() { mTime =0; mCacheLastKey = -Float.MAX_VALUE; mCacheLeft=0; mFinished = false;}

    protected enum Direction { @SerializedName("normal") NORMAL,
        @SerializedName("reverse")REVERSE,
        @SerializedName("alternate") ALTERNATE,
        @SerializedName("alternateReverse") ALTERNATE_REVERSE
    }
}
