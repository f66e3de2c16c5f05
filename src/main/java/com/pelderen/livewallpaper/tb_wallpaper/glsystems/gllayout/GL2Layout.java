/*
 * Loads a layout tree from JSON through Gson, using the annotated fields; the transient fields are
 * filled in at run time. linkAndFinalize must run first. It builds the controller from its class
 * name and finds the screen slice by name across the layers. It then links the layers, the
 * key-frame containers and the roots, and links the controller last. Each frame, update derives a
 * scale from the screen slice and the fit mode, then poses, modifies, fits and expands every root
 * and collects their bounds. draw then queues each root's quads and flushes one native batch per
 * layer. Both depend on the size set by onSurfaceChange.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout;

import android.view.MotionEvent;

import com.google.gson.annotations.SerializedName;
import com.pelderen.livewallpaper.Native;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Controller.GL2Controller;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Controller.GL2ControllerFactory;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2KeyFrames.GL2KeyFramesContainer;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2SlicedLayer.GL2Layer;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2SlicedLayer.GL2Slice;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Utils.GL2Bound2;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarPool;

import java.util.List;

public class GL2Layout
{
    /**
     * How the screen slice maps onto the surface. COVER takes the larger of the width and height
     * ratios, so the slice fills the surface. CONTAINED takes the smaller, so the slice fits
     * inside. FREE uses no ratio.
     */
    public enum Fit
    {
        @SerializedName("contained") CONTAINED,
        @SerializedName("cover") COVER,
        @SerializedName("free") FREE,
    }

    @SerializedName("name")
    protected String mName;

    @SerializedName("screenSlice")
    protected String mLinkScreenSliceName;

    @SerializedName("controllerClass")
    protected String mLinkControllerClassName;

    @SerializedName("screenSliceFit")
    protected Fit mScreenSliceFit;

    /**
     * Multiplies the fit scale, but only when a screen slice was found.
     */
    @SerializedName("screenSliceScale")
    protected float mScreenSliceScale;

    @SerializedName("controllerConf")
    protected GL2Controller.Conf[] mControllerConfs;

    @SerializedName("keyFramesContainers")
    protected List<GL2KeyFramesContainer> mKeyFramesContainers;

    @SerializedName("layers")
    protected List<GL2Layer> mLayers;

    @SerializedName("items")
    protected List<GL2SliceRoot> mRoots;



    protected transient GL2Slice mScreenSlice;
    protected transient GL2Controller mController;

    protected transient float mWidth;
    protected transient float mHeight;

    protected transient GL2Bound2 mBound;

    protected transient GL2VarPool mLocalVarPool;

    protected transient boolean mCacheBatchesAllocated;

    /**
     * Gson uses this no-arg constructor, so these values are the defaults when the JSON omits the
     * keys. The transient members exist only because they are built here.
     */
    public GL2Layout()
    {
        mScreenSliceFit = Fit.CONTAINED;
        mScreenSliceScale = 1.0f;

        mBound = new GL2Bound2();

        mLocalVarPool = new GL2VarPool();

        mCacheBatchesAllocated = false;
    }

    public void rootClearLeafs(GL2SliceRoot root)
    {
        root.clearLeafs();
    }

    /**
     * Gives the new leaf this layout's local pool, key-frame containers and layers, so it links
     * against the same data as the loaded roots.
     */
    public void rootAddLeaf(GL2SliceRoot root, GL2SliceLeaf leaf, GL2VarPool vars)
    {
        root.addLeaf(leaf, mLocalVarPool, vars, mKeyFramesContainers, mLayers);
    }

    public void linkAndFinalize(GL2VarPool sharedVarPool)
    {
        // mLayers and mRoots are iterated below without null checks, so the JSON must supply them.
        // Key-frame containers may be absent.
        if ( mLinkControllerClassName!=null )
            mController = GL2ControllerFactory.build(mLinkControllerClassName);

        if ( mController!=null )
            mController.declareVars(mLocalVarPool, sharedVarPool, mControllerConfs);

        // The first layer holding a slice with this name wins. If none has one, mScreenSlice stays
        // null and update uses a scale of 1.
        if ( mLinkScreenSliceName!=null )
            for ( GL2Layer layer : mLayers ) {
                mScreenSlice = layer.getSlice(mLinkScreenSliceName);
                if ( mScreenSlice!=null )
                    break;
            }

        for ( GL2Layer layer : mLayers )
        { layer.linkAndFinalize(); }

        if ( mKeyFramesContainers!=null )
            for ( GL2KeyFramesContainer kfc : mKeyFramesContainers )
            { kfc.linkAndFinalize(); }

        // The controller has already declared its variables into the pools, so the roots can link
        // against them. The controller itself links only after every root.
        for ( GL2SliceRoot root : mRoots )
        { root.linkAndFinalize(mLocalVarPool, sharedVarPool, mKeyFramesContainers, mLayers, mRoots); }

        if ( mController!=null )
            mController.linkAndFinalize(this);
    }

    /**
     * Runs once until glDeleteBuffers clears the flag; each layer's batch is sized to the total
     * quads all roots draw with it.
     */
    public void glAllocateBatchers(int engineId)
    {
        if ( mCacheBatchesAllocated==false )
        {
            mCacheBatchesAllocated = true;

            for ( GL2Layer layer : mLayers )
            {
                int maxQuads = 0;

                for ( GL2SliceRoot root : mRoots )
                { maxQuads += root.getNumDrawsWithLayer(layer);  }

                // A layer that no root draws with gets no batch. For example, roots drawing 3 and
                // 2 quads on a layer give a batch of 5.
                if ( maxQuads!=0 )
                    layer.glAllocateBatch(engineId, maxQuads);
            }
        }
    }

    /**
     * Clearing the flag lets the next glAllocateBatchers rebuild every batch. Each layer is given
     * a size of 0 here.
     */
    public void glDeleteBuffers(int engineId)
    {
        if ( mCacheBatchesAllocated==true )
        {
            mCacheBatchesAllocated = false;

            for ( GL2Layer layer : mLayers )
            { layer.glAllocateBatch(engineId,0); }
        }
    }

    public void onTouch(MotionEvent event)
    {
        if ( mController!=null )
            mController.onTouch(event);
    }

    public void onSurfaceChange(float width, float height)
    {
        mWidth  = width;
        mHeight = height;

        if ( mController!=null )
            mController.onSurfaceChange(width, height);
    }

    public void updateController(float delta)
    {
        if ( mController!=null )
            mController.update(delta);
    }

    /**
     * Passing false lets the caller drive the controller separately through updateController.
     */
    public void update(float delta, boolean updateController)
    {
        if ( updateController )
            updateController(delta);

        {
            float intoScale = 1.0f;

            if ( mScreenSlice!=null )
            {
                final float fSliceWidth  = mScreenSlice.getWidth();
                final float fSliceHeight = mScreenSlice.getHeight();

                // Example: a 1080x1920 surface and a 1000x1000 slice give ratios of 1.08 and 1.92.
                // COVER picks 1.92, CONTAINED picks 1.08, and the result is then multiplied by
                // mScreenSliceScale.
                final float sxdx = mWidth/fSliceWidth;
                final float sydy = mHeight/fSliceHeight;

                switch ( mScreenSliceFit )
                {
                case COVER:
                    intoScale = ( sxdx > sydy ) ? sxdx : sydy;
                    break;
                case CONTAINED:
                    intoScale = ( sxdx < sydy ) ? sxdx : sydy;
                    break;
                case FREE:
                    intoScale = 1.0f;
                    break;
                }

                intoScale *= mScreenSliceScale;
            }

            // The steps run as separate passes. Every root is posed at the fit scale and has its
            // modifiers applied before any root is prepared, and all are prepared before any is
            // fitted to the surface size.
            for ( GL2SliceRoot root : mRoots )
            {
                root.rootUnversionedSetPoseAndScale(intoScale);
                root.applyModifiers(delta);
            }

            for ( GL2SliceRoot root : mRoots )
            { root.rootPrepareForFit(); }

            for ( GL2SliceRoot root : mRoots )
            { root.rootFit(mWidth, mHeight); }

            // The layout bound is the union of every root's expanded bound. Roots expand with a
            // null parent because they sit at the top of the tree.
            mBound.reset();

            for ( GL2SliceRoot root : mRoots )
            {
                root.expand(null);
                mBound.add(root.mBound);
            }
        }
    }

    public void draw()
    {
        // Reciprocals of the surface size, by which the leaves scale pixel positions and extents
        // into surface-relative units. They need a non-zero size from onSurfaceChange.
        float inv_width  = 1.0f/mWidth;
        float inv_height = 1.0f/mHeight;

        for ( GL2SliceRoot root : mRoots )
        { root.addToBatch(inv_width, inv_height); }

        // All quads are queued before any layer is flushed, so the layers draw in list order. A
        // layer whose batch handle is 0 is skipped.
        for ( GL2Layer layer : mLayers )
        {
            long batch = layer.glGetBatch();

            if ( batch!=0 )
            {
                Native.batchDraw(batch,
                        layer.glGetTexture(),
                        layer.getSrcBlend().glGet(),
                        layer.getDstBlend().glGet(),
                        layer.getAlphaTestRef(),
                        layer.isStencilEnabled(),
                        layer.getStencilFunc().glGet(),
                        layer.getStencilRef(),
                        layer.getStencilReadMask(),
                        layer.getStencilWriteMask(),
                        layer.getStencilStencilFailOp().glGet(),
                        layer.getStencilDepthFailOp().glGet(),
                        layer.getStencilDepthPassOp().glGet());
            }
        }
    }

    public void resetTime()
    {
        for ( GL2SliceRoot root : mRoots )
        { root.resetTime(); }
    }

    /**
     * Returns true when there are no roots, and false at the first root still animating.
     */
    public boolean isTimeAnimFinished()
    {
        for ( GL2SliceRoot root : mRoots )
        { if ( root.isTimeAnimFinished()==false ) return false; }

        return true;
    }

    public String getName()
    { return mName; }

    public int getNumLayers()
    { return mLayers.size(); }

    public GL2Layer getLayer(int index)
    { return mLayers.get(index); }

    /**
     * Layers without a name never match. The name argument must be non-null, and the first match
     * is returned.
     */
    public GL2Layer getLayer(String name)
    {
        for ( GL2Layer layer : mLayers )
        {
            if ( layer.getName()!=null )
                if ( name.equals(layer.getName()) )
                    return layer;
        }

        return null;
    }

    public GL2VarPool getLocalVarPool()
    { return mLocalVarPool; }

    public GL2Slice getScreenSlice()
    { return mScreenSlice; }

    public GL2Controller getController()
    { return mController; }

    public GL2Controller.Conf[] getControllerConf()
    { return mControllerConfs; }

    public GL2SliceRoot getRoot(int index)
    { return mRoots.get(index); }

    /**
     * The name argument must be non-null. A root whose name is null does not match.
     */
    public GL2SliceRoot getRoot(String name)
    {
        for ( GL2SliceRoot root : mRoots )
        {
            if ( name.equals(root.getName()) )
                return root;
        }

        return null;
    }

    @Override
    public String toString()
    {
        String ret = super.toString();

        if ( mName!=null )
            ret += ":" + mName;

        return ret;
    }
}
