/*
 * One node in a tree of drawable slices, read from JSON along with its children. linkAndFinalize
 * copies the pose into a working frame and finds the slice by name across the layers. It also
 * links the variable modifier and the animation packages to that frame, picks the default package,
 * and recurses into the children. Each frame, unversionedSetPose restores the pose, applyModifiers
 * changes the frame, and expand combines it with the parent's expanded frame into a drawn frame
 * and a subtree bound. addToBatch then adds one quad per visible node to its layer's batch.
 * getNumDrawsWithLayer counts the nodes per layer so that batches can be sized.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.pelderen.livewallpaper.Native;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Frame.GL2ExpandedFrame;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Frame.GL2Frame;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2FrameModifiers.GL2AnimPackageModifier;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2FrameModifiers.GL2VarModifier;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2KeyFrames.GL2KeyFramesContainer;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2SlicedLayer.GL2Layer;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2SlicedLayer.GL2Slice;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Utils.GL2Bound2;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarPool;

import java.util.ArrayList;
import java.util.List;

public class GL2SliceLeaf
{
	@SerializedName("name")
	protected String mName;

	@SerializedName("slice")
	protected String mLinkSliceName;

    @SerializedName("pose")
    protected GL2Frame mPose;

    @SerializedName("applyVars")
    protected GL2VarModifier mVarModifier;

    @SerializedName("applyAnimPackages")
    protected List<GL2AnimPackageModifier> mAnimPackages;

    @SerializedName("applyParentColor")
    protected boolean mApplyParentColor;

    @SerializedName("childs")
    protected List<GL2SliceLeaf> mLeafs;

	protected transient GL2Slice mSlice;

	protected transient GL2Frame mFrame;
    protected transient GL2ExpandedFrame mExpandedFrame;
	protected transient GL2Bound2 mBound;

    protected transient GL2AnimPackageModifier mCurrentAnimPackage;

	/**
	 * The defaults apply when Gson builds the leaf; a leaf inherits its parent's colour unless the
	 * JSON says otherwise.
	 */
	public GL2SliceLeaf()
	{
        mFrame         = new GL2Frame();
        mExpandedFrame = new GL2ExpandedFrame();

		mApplyParentColor = true;
		mBound = new GL2Bound2();
	}

	public GL2SliceLeaf(
			String name,
			String sliceName,
			GL2Frame pose,
            GL2VarModifier varModifier,
            List<GL2AnimPackageModifier> animPackages,
            boolean applyParentColor,
			List<GL2SliceLeaf> leafs)
	{
		// Runs first so that the frames and the bound exist before the fields are set.
		this();

		mName             = name;
		mLinkSliceName    = sliceName;
		mPose             = pose;
        mVarModifier      = varModifier;
        mAnimPackages     = animPackages;
        mApplyParentColor = applyParentColor;
		mLeafs            = leafs;
	}

	/**
	 * A leaf built without children has none to clear.
	 */
	public void clearLeafs()
	{ if ( mLeafs!=null ) mLeafs.clear(); }

	/**
	 * The added leaf is linked at once, against the same pools, containers and layers. The child
	 * list is created if the leaf had none.
	 */
	public void addLeaf(GL2SliceLeaf leaf, GL2VarPool varPool, GL2VarPool sharedVarPool,
                        List<GL2KeyFramesContainer> keyFramesContainers, List<GL2Layer> layers)
    {
        if ( mLeafs==null )
            mLeafs = new ArrayList<GL2SliceLeaf>();
        mLeafs.add(leaf);
        leaf.linkAndFinalize(varPool, sharedVarPool, keyFramesContainers, layers);
    }

	public void linkAndFinalize(GL2VarPool varPool, GL2VarPool sharedVarPool,
                                List<GL2KeyFramesContainer> keyFramesContainers, List<GL2Layer> layers)
	{
		// A missing pose becomes a default frame. The working frame starts as a copy of the pose.
		if ( mPose!=null )
		{ mPose.setVersionByContent(); }
		else
		{ mPose = new GL2Frame(); }

        mFrame.set(mPose, true);

		// The first layer holding a slice with this name wins.
		if ( mLinkSliceName!=null )
			for ( GL2Layer layer : layers ) {
				mSlice = layer.getSlice(mLinkSliceName);
				if ( mSlice!=null )
					break;
			}

        // Linking continues without a slice. getLayer, addToBatch and getNumDrawsWithLayer all
        // read mSlice.
        if ( mSlice==null )
        { Log.d("gllayout", "slice " + mLinkSliceName + " not found!"); }

        if ( mVarModifier!=null )
            mVarModifier.linkAndFinalize(mFrame,
                    varPool, sharedVarPool, keyFramesContainers);

        if ( mAnimPackages!=null )
        {
            for ( GL2AnimPackageModifier aPckg : mAnimPackages )
            {
                aPckg.linkAndFinalize(mFrame,
                        varPool, sharedVarPool, keyFramesContainers);

                // If several packages carry the default name, the last one wins. If none does, no
                // package runs until setAnimPackage picks one.
                if ( GL2AnimPackageModifier.DEFAULT_NAME.equals(aPckg.getName()) )
                    mCurrentAnimPackage = aPckg;
            }
        }

		if ( mLeafs!=null )
			for ( GL2SliceLeaf leaf : mLeafs )
				leaf.linkAndFinalize(varPool, sharedVarPool, keyFramesContainers, layers);
	}

    public void unversionedSetPose()
    {
        mFrame.unversionedSet(mPose);

        if ( mLeafs!=null )
            for ( GL2SliceLeaf leaf : mLeafs )
                leaf.unversionedSetPose();
    }

    /**
     * The variable modifier runs before the current animation package, then the children follow.
     * Packages that are not current are not applied.
     */
    public void applyModifiers(float delta)
    {
        if ( mVarModifier!=null )
            mVarModifier.apply(delta);

        if ( mCurrentAnimPackage!=null )
            mCurrentAnimPackage.apply(delta);

        if ( mLeafs!=null )
            for ( GL2SliceLeaf leaf : mLeafs )
                leaf.applyModifiers(delta);
    }

	/**
	 * The node expands before its children, because each child combines with this node's expanded
	 * frame. mBound ends as the union of this node's own bound and every child's subtree bound.
	 */
	public void expand(GL2SliceLeaf parent)
	{
		mBound.reset();

		if ( parent!=null )
            mExpandedFrame.expand(mFrame, parent.mExpandedFrame, mSlice, mApplyParentColor);
        else
            mExpandedFrame.expand(mFrame, mSlice);

        GL2Bound2 expandedBound = mExpandedFrame.getBound();

        mBound.add(expandedBound);

		if ( mLeafs!=null )
			for ( GL2SliceLeaf leaf : mLeafs ) {
				leaf.expand(this);

				mBound.add(leaf.mBound);
			}
	}

	public void addToBatch(float inv_width, float inv_height)
	{
		// A visibility of 0 or less skips this node and its whole subtree.
		boolean isVisible = ( mExpandedFrame.getVisible()<=0.0f ) ? false : true;

		if ( isVisible )
		{
			long batch = getLayer().glGetBatch();

			// The axes are scaled by the slice size, then by the inverse surface size. Example: a
			// 200-pixel-wide slice with an x axis of (1,0) on a 1000-pixel surface gives an x
			// extent of 0.2.
			float scX = mSlice.getWidth();
			float scY = mSlice.getHeight();

			Native.addAxisQuad(batch,
                    mExpandedFrame.getX()  * inv_width,
                    mExpandedFrame.getY()  * inv_height,
                    mExpandedFrame.getXAxis().x * scX * inv_width,    mExpandedFrame.getXAxis().y * scX * inv_height,
                    mExpandedFrame.getYAxis().x * scY * inv_width,    mExpandedFrame.getYAxis().y * scY * inv_height,
					mSlice.getMap1().x, mSlice.getMap1().y,
					mSlice.getMap2().x, mSlice.getMap2().y,
                    mExpandedFrame.getColor());

			// Children are queued after their parent, so they draw later in the same layer
			// batches.
			if ( mLeafs!=null )
				for ( GL2SliceLeaf leaf : mLeafs )
				{ leaf.addToBatch(inv_width, inv_height); }
		}
	}

	public void resetTime()
	{
		if ( mCurrentAnimPackage!=null )
            mCurrentAnimPackage.resetTime();

		if ( mLeafs!=null )
			for ( GL2SliceLeaf leaf : mLeafs ) {
                leaf.resetTime();
            }
	}

	/**
	 * A node without a current package counts as finished. The check stops at the first unfinished
	 * node.
	 */
	public boolean isTimeAnimFinished()
	{
		if ( mCurrentAnimPackage!=null )
			if ( mCurrentAnimPackage.isTimeAnimFinished()==false )
				return false;

		if ( mLeafs!=null )
			for ( GL2SliceLeaf leaf : mLeafs )
				if ( leaf.isTimeAnimFinished()==false )
					return false;

		return true;
	}

    /**
     * The first package with a matching name becomes current. An unknown name leaves the current
     * package as it was, and the name must be non-null.
     */
    public void setAnimPackage(String name, boolean restartTime)
    {
        if ( mAnimPackages!=null )
            for ( GL2AnimPackageModifier aPkg : mAnimPackages )
            {
                if ( name.equals(aPkg.getName()) )
                {
                    mCurrentAnimPackage = aPkg;

                    if ( restartTime )
                        mCurrentAnimPackage.resetTime();

                    break;
                }
            }
    }

	/**
	 * Counts every node in the subtree whose slice sits on this layer, compared by reference and
	 * whether visible or not. For example, a parent and one of its two children on the layer give
	 * 2.
	 */
	public int getNumDrawsWithLayer(GL2Layer layer)
    {
        int numDraw = layer==getLayer() ? 1:0;

        if ( mLeafs!=null )
            for ( GL2SliceLeaf leaf : mLeafs )
                numDraw += leaf.getNumDrawsWithLayer(layer);

        return numDraw;
    }

	public GL2Slice getSlice()
	{ return mSlice; }

	public GL2Layer getLayer()
	{ return mSlice.getLayer(); }

	public String getName()
	{ return mName; }

	public GL2Bound2 getBound()
	{ return mBound; }

    /**
     * Covers this node's own expanded frame only, whereas getBound covers the whole subtree.
     */
    public GL2Bound2 getExpandedBound()
    { return mExpandedFrame.getBound(); }
}
