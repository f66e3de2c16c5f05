/*
 * Places a root slice in pixels, either directly against the surface or relative to another root
 * it is anchored to. Gson fills in the anchor name and the location. linkAndFinalize resolves the
 * anchor among the roots and gives each named root an expanded frame, whose bound anchored roots
 * read. rootFit fits the anchor first, then converts the frame's x and y from fractions into
 * positions. A per-pass flag, cleared by rootPrepareForFit, stops a root from being fit twice.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout;

import com.google.gson.annotations.SerializedName;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Frame.GL2ExpandedFrame;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Frame.GL2Frame;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2KeyFrames.GL2KeyFramesContainer;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2SlicedLayer.GL2Layer;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Utils.GL2Bound2;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarPool;

import java.util.Iterator;
import java.util.List;

public class GL2SliceRoot extends GL2SliceLeaf
{
  public enum Location
  {
    /**
     * The lowercase names are the JSON values Gson reads for locationToAnchor; INSIDE is the
     * field's initial value.
     */
    @SerializedName("inside")   INSIDE,
    @SerializedName("right")    RIGHT,
    @SerializedName("upRight")  UP_RIGHT,
    @SerializedName("up")       UP,
    @SerializedName("upLeft")   UP_LEFT,
    @SerializedName("left")     LEFT,
    @SerializedName("downLeft") DOWN_LEFT,
    @SerializedName("down")     DOWN,
    @SerializedName("downRight")DOWN_RIGHT;
  };

  // General
  @SerializedName("anchor")
  protected String mLinkAnchorName;

  @SerializedName("locationToAnchor")
  protected Location mLocation = Location.INSIDE;

  // Runtime data
  protected transient GL2SliceRoot mAnchor;
  protected transient boolean mCacheIsFit = false;
  protected transient GL2ExpandedFrame mRootExpandedFrame;

  public void linkAndFinalize(GL2VarPool var_pool,
                              GL2VarPool static_var_pool,
                              List<GL2KeyFramesContainer> key_frames_containers,
                              List<GL2Layer> layers,
                              List<GL2SliceRoot> roots)
  {
    // Link anchor
    if (mLinkAnchorName != null)
    {
      // The first other root with a matching name wins. With no match, mAnchor stays null and the
      // root fits against the surface.
      for (GL2SliceRoot root : roots)
        if ((root != this) && (root.mName != null) && root.mName.equals(mLinkAnchorName))
          { mAnchor = root; break; }
    }

    // Create expanded frame
    if (mName != null)
      mRootExpandedFrame = new GL2ExpandedFrame();

    // Finalize
    super.linkAndFinalize(var_pool, static_var_pool, key_frames_containers, layers);
  }

  // Root modifiers
  public void rootUnversionedSetPoseAndScale(float scale)
  {
    unversionedSetPose();
    mFrame.unversionedAccScale(scale);
  }

  public void rootPrepareForFit()
  {
    mCacheIsFit = false;
  }

  public void rootFit(float w, float h)
  {
    // The fit overwrites mFrame's x and y, so fitting again in the same pass would scale them
    // twice. The flag also lets several roots share an anchor that is fit only once.
    if (!mCacheIsFit)
    {
      if (mAnchor != null)
      {
        // Fit anchor
        mAnchor.rootFit(w, h);
        // The anchor was matched by name, so its own linkAndFinalize gave it an expanded frame to
        // read.
        GL2Bound2 anchor_bound = mAnchor.mRootExpandedFrame.getBound();

        // This is the space left between the anchor's far edges and the surface edges, used by the
        // right and down placements.
        float _w = w - anchor_bound.max.x;
        float _h = h - anchor_bound.max.y;

        // Adjust location
        switch (mLocation)
        {
          case INSIDE: // Force inside
            mFrame.setX(anchor_bound.min.x + mFrame.getX() * anchor_bound.getWidth());
            mFrame.setY(anchor_bound.min.y + mFrame.getY() * anchor_bound.getHeight());
            break;

          // Example: with anchor bound (100,200)-(300,400), a surface 1000 wide and frame (0.5,
          // 0.5), x = 300 + 0.5*700 = 650 and y = 200 + 0.5*200 = 300.
          case RIGHT:
            mFrame.setX(anchor_bound.max.x + mFrame.getX() * _w);
            mFrame.setY(anchor_bound.min.y + mFrame.getY() * anchor_bound.getHeight());
            break;

          case UP_RIGHT:
            mFrame.setX(anchor_bound.max.x + mFrame.getX() * _w);
            // Up and left placements scale the anchor's min coordinate, so the fraction spans from
            // the surface edge at 0 to the anchor's near edge.
            mFrame.setY(anchor_bound.min.y * mFrame.getY());
            break;

          case UP:
            mFrame.setX(anchor_bound.min.x + mFrame.getX() * anchor_bound.getWidth());
            mFrame.setY(anchor_bound.min.y * mFrame.getY());
            break;

          case UP_LEFT:
            mFrame.setX(anchor_bound.min.x * mFrame.getX());
            mFrame.setY(anchor_bound.min.y * mFrame.getY());
            break;

          case LEFT:
            mFrame.setX(anchor_bound.min.x * mFrame.getX());
            mFrame.setY(anchor_bound.min.y + mFrame.getY() * anchor_bound.getHeight());
            break;

          case DOWN_LEFT:
            mFrame.setX(anchor_bound.min.x * mFrame.getX());
            mFrame.setY(anchor_bound.max.y + mFrame.getY() * _h);
            break;

          case DOWN:
            mFrame.setX(anchor_bound.min.x + mFrame.getX() * anchor_bound.getWidth());
            mFrame.setY(anchor_bound.max.y + mFrame.getY() * _h);
            break;

          case DOWN_RIGHT:
            mFrame.setX(anchor_bound.max.x + mFrame.getX() * _w);
            mFrame.setY(anchor_bound.max.y + mFrame.getY() * _h);
            break;
        }
      }
      else
      {
        // Just adjust frame
        mFrame.setX(mFrame.getX() * w);
        // Without an anchor, x and y are fractions of the surface size; for example, y 0.25 on an
        // 800-high surface gives 200.
        mFrame.setY(mFrame.getY() * h);
      }

      // Update expanded frame
      if (mName != null)
        mRootExpandedFrame.expand(mFrame, mSlice);

      // Make all cached frame valid
      mCacheIsFit = true;
    }
  }
}
