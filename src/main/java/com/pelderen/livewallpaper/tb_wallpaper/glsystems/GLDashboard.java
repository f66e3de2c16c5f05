/*
 * Draws a car dashboard wallpaper layer: a background texture with gauges, plus big and small hand
 * layers whose needles turn with the value each gauge names. The static setters store the chosen
 * textures and settings in fields shared by every instance and bump a shared version number. Each
 * instance's updateDashboard compares that number with its own and, when they differ or the GL
 * surface is new, rebuilds its textures, gauge leaves and hand sizes. The layout is read from a
 * JSON asset in the constructor, and it is updated, drawn and fed touches through the renderer
 * callbacks. Settings from the car_dashboard.json asset fill in for a background or hands that
 * were never set.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems;

import android.content.Context;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.common.assets.util.ImageFlipper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Frame.GL2Frame;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2FrameModifiers.GL2VarModifier;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Layout;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2LayoutFactory;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2SliceLeaf;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2SliceRoot;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2SlicedLayer.GL2Layer;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Utils.GL2AngleRange;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarPool;
import com.pelderen.livewallpaper.tb_wallpaper.settings.Background;
import com.pelderen.livewallpaper.tb_wallpaper.settings.DashboardGauge;
import com.pelderen.livewallpaper.tb_wallpaper.settings.DashboardHands;
import com.pelderen.livewallpapers.structs.Texture;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLDashboard extends GLSystem {
	
	/**
	 * Gson target for the car_dashboard.json asset; its background and hands are used only when
	 * the matching static setter has left its field null.
	 */
	class DefaultConfig implements Serializable
	{
		private static final long serialVersionUID = 1L;
		@SerializedName("background")
		Background mBackground;
		@SerializedName("hands")
		DashboardHands mHands;
	}
	
	/**
	 * Bumped by every static setter; an instance whose mVersion differs rebuilds on its next
	 * updateDashboard, so one setter call reaches all instances.
	 */
	protected static int mConfVersion = 0;
	protected static Texture mConfBackgroundTexture;
	protected static Background mConfBackground;
	protected static boolean mConfBackgroundFlip;
	protected static Texture mConfSmallHandTexture;
	protected static Texture mConfBigHandTexture;
	/**
	 * A resource id of 0 means the hand comes from the Texture field instead; each setHands
	 * overload fills one source and clears the other.
	 */
	protected static int mConfSmallHandRes;
	protected static int mConfBigHandRes;
	protected static DefaultConfig mConfDefault;
	protected static DashboardHands mConfHands;
	
	protected int mVersion = 0;
	protected boolean mInstanceDataCreated = false;
	/**
	 * GL texture names indexed by the LAYOUT_LAYER_* constants, which also serve as layer indices
	 * in mLayout.
	 */
	protected final int[] mGLTextures = new int[3];
	protected GL2Layout mLayout;
	
	//LAYOUT
	protected static final int LAYOUT_LAYER_BACKGROUND = 0;
	protected static final int LAYOUT_LAYER_BIG_HAND = 1;
	protected static final int LAYOUT_LAYER_SMALL_HAND = 2;
	
	protected static final int LAYOUT_BACKGROUND_ROOT_INDEX = 0;
	
	public GLDashboard(int engineId, GL2VarPool globalVarPool, Context context)
	{
		super(engineId, globalVarPool, context);
		// The default asset is parsed once and then shared by all later instances through the
		// static field.
		if(mConfDefault == null)
			mConfDefault = getDefaultConf(context);
		
		mLayout = GL2LayoutFactory.build(context, "gllayouts/dashboard.json", mGlobalVarPool);
	}
	
	/**
	 * Returns null if the asset cannot be opened or parsed; callers then have only the setter
	 * values to fall back on.
	 */
	protected DefaultConfig getDefaultConf(Context context)
	{
		//asset
		InputStream inD = null;
		try {
			inD = context.getAssets().open("car_dashboard.json");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Gson gson = new GsonBuilder().create();
		DefaultConfig conf = null;
		// If open failed, inD is null and the reader construction throws, which the catch turns
		// into a null result. Closing the reader closes the asset.
		try (InputStreamReader reader = new InputStreamReader(inD)) {
			conf = gson.fromJson(reader, DefaultConfig.class);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return conf;
	}
	
	/**
	 * Does no GL work: the texture is uploaded by each instance on its next updateDashboard, which
	 * is when the new version is seen.
	 */
	public static void setBackground(Texture backTx, Background background, boolean flip)
	{
		mConfBackgroundTexture = backTx;
		mConfBackgroundFlip = flip;
		mConfBackground = background;
		++mConfVersion;
	}
	
	public static void setHands(Texture bigHand, Texture smallHand, DashboardHands hands)
	{
		mConfBigHandTexture = bigHand;
		mConfBigHandRes = 0;
		mConfSmallHandTexture = smallHand;
		mConfSmallHandRes = 0;
		mConfHands = hands;
		++mConfVersion;
	}
	
	public static void setHands(int bigHandRes, int smallHandRes, DashboardHands hands)
	{
		mConfBigHandTexture = null;
		mConfBigHandRes = bigHandRes;
		mConfSmallHandTexture = null;
		mConfSmallHandRes = smallHandRes;
		mConfHands = hands;
		++mConfVersion;
	}
	
	protected void addGaugeToRoot(GL2SliceRoot root, String layerName, DashboardGauge gauge)
	{
		GL2Frame frame = new GL2Frame();
		frame.accX(gauge.x);
		frame.accY(gauge.y);
		
		GL2VarModifier varModifier = new GL2VarModifier();
		GL2AngleRange angleRange = new GL2AngleRange();
		angleRange.set(gauge.x, gauge.y, gauge.minX, gauge.minY, gauge.maxX, gauge.maxY, !gauge.anticlockwise);
		varModifier.setAngle(gauge.type, angleRange);
		
		GL2SliceLeaf leaf = new GL2SliceLeaf(gauge.type, layerName, frame, varModifier, null, true, null);
		
		mLayout.rootAddLeaf(root, leaf, mGlobalVarPool);
	}
	
	protected void updateDashboard(GL10 gl)
	{
		// Rebuilds only on a version change or after a surface event; if the background or either
		// hand source is missing, it returns before touching GL and retries on every later frame.
		if(mConfVersion != mVersion || !mInstanceDataCreated)
		{
			//check background and hands available
			if(mConfBackgroundTexture == null || (mConfSmallHandTexture == null && mConfSmallHandRes == 0) || (mConfBigHandTexture == null && mConfBigHandRes == 0))
				return;
			
			// The old names are freed before new ones are made, so repeated rebuilds do not build
			// up textures; zero entries are ignored by glDeleteTextures.
			gl.glDeleteTextures(mGLTextures.length, mGLTextures, 0);
			mGLTextures[LAYOUT_LAYER_SMALL_HAND] = mGLTextures[LAYOUT_LAYER_BIG_HAND] = mGLTextures[LAYOUT_LAYER_BACKGROUND] = 0;
			
			gl.glGenTextures(mGLTextures.length, mGLTextures, 0);

			//background
			if(mConfBackgroundFlip)
			{
				// The shared pixel data is flipped only for the upload and then flipped back, so
				// later rebuilds and other instances see it unchanged.
				ImageFlipper.flip(mConfBackgroundTexture);
			}
			ByteBuffer bb = ByteBuffer.wrap(mConfBackgroundTexture.data);
			fillGLTextureWithBuffer(gl, mGLTextures[LAYOUT_LAYER_BACKGROUND], bb, mConfBackgroundTexture.w, mConfBackgroundTexture.h, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
			if(mConfBackgroundFlip)
			{
				ImageFlipper.flip(mConfBackgroundTexture);
			}

			//hands
			if(mConfBigHandTexture != null)
			{
				fillGLTextureWithTexture(gl, mGLTextures[LAYOUT_LAYER_BIG_HAND], mConfBigHandTexture, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
			}
			else
			{
				fillGLTextureWithResource(gl, mGLTextures[LAYOUT_LAYER_BIG_HAND], mConfBigHandRes, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
			}
			if(mConfSmallHandTexture != null)
			{
				fillGLTextureWithTexture(gl, mGLTextures[LAYOUT_LAYER_SMALL_HAND], mConfSmallHandTexture, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
			}
			else
			{
				fillGLTextureWithResource(gl, mGLTextures[LAYOUT_LAYER_SMALL_HAND], mConfSmallHandRes, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
			}

			//gauges
			GL2SliceRoot backRoot = mLayout.getRoot(LAYOUT_BACKGROUND_ROOT_INDEX);
			mLayout.rootClearLeafs(backRoot);
			GL2Layer smallHandLayer = mLayout.getLayer(LAYOUT_LAYER_SMALL_HAND);
			GL2Layer bigHandLayer = mLayout.getLayer(LAYOUT_LAYER_BIG_HAND);
			float bigStrideSum = 0.0f, smallStrideSum = 0.0f;
			// A background set through setBackground wins; the default config is used only when
			// that is null.
			Background conf = mConfBackground == null && mConfDefault != null ? mConfDefault.mBackground : mConfBackground;
			if(conf != null)
			{
				float currentGaugeDistance;
				
				for(DashboardGauge gauge : conf.dashboardSmallHandGauges) {					
					// Stride is the mean distance from the gauge centre to its min and max points;
					// for centre (100,100), min (100,40) and max (160,100) it is (60 + 60) * 0.5 =
					// 60.
					currentGaugeDistance = (float)Math.sqrt((gauge.x-gauge.minX)*(gauge.x-gauge.minX)+(gauge.y-gauge.minY)*(gauge.y-gauge.minY));
					currentGaugeDistance += (float)Math.sqrt((gauge.x-gauge.maxX)*(gauge.x-gauge.maxX)+(gauge.y-gauge.maxY)*(gauge.y-gauge.maxY));
					smallStrideSum += currentGaugeDistance * 0.5f;
					addGaugeToRoot(backRoot, smallHandLayer.getSlice(0).getName(), gauge);
				}
				for(DashboardGauge gauge : conf.dashboardBigHandGauges)
				{					
					currentGaugeDistance = (float)Math.sqrt((gauge.x-gauge.minX)*(gauge.x-gauge.minX)+(gauge.y-gauge.minY)*(gauge.y-gauge.minY));
					currentGaugeDistance += (float)Math.sqrt((gauge.x-gauge.maxX)*(gauge.x-gauge.maxX)+(gauge.y-gauge.maxY)*(gauge.y-gauge.maxY));
					bigStrideSum += currentGaugeDistance * 0.5f;
					addGaugeToRoot(backRoot, bigHandLayer.getSlice(0).getName(), gauge);
				}
				// The sums become averages over each gauge list, so one hand size serves all
				// gauges of that kind.
				bigStrideSum /= conf.dashboardBigHandGauges.size();
				smallStrideSum /= conf.dashboardSmallHandGauges.size();
				
				// Batchers are reallocated because the set of leaves on the root has just changed.
				mLayout.glDeleteBuffers(mEngineId);
				mLayout.glAllocateBatchers(mEngineId);
			}

			//apply hands
			DashboardHands hands = mConfHands == null && mConfDefault != null ? mConfDefault.mHands : mConfHands;
			if(hands != null)
			{
				// Scaling the hand width to the average stride makes the needle reach the gauge
				// rim; a 30-wide hand on gauges of stride 60 gets scale 2 and is drawn 60 wide.
				float smallScale = smallStrideSum / hands.small.w, largeScale = bigStrideSum / hands.big.w;
				// When the background and hands share a name, including both null, they are taken
				// as drawn to fit each other and keep their own size.
				if((conf != null && conf.name == hands.name) ||
						(conf != null && conf.name != null && conf.name.equals(hands.name)))
					smallScale = largeScale = 1.0f;
				smallHandLayer.set(hands.small.w * smallScale, hands.small.h * smallScale);
				smallHandLayer.getSlice(0).set(0.0f, 0.0f, hands.small.w * smallScale, hands.small.h * smallScale, hands.small.x * smallScale, hands.small.y * smallScale);
				bigHandLayer.set(hands.big.w * largeScale, hands.big.h * largeScale);
				bigHandLayer.getSlice(0).set(0.0f, 0.0f, hands.big.w * largeScale, hands.big.h * largeScale, hands.big.x * largeScale, hands.big.y * largeScale);					
			}
			//set textures
			mLayout.getLayer(LAYOUT_LAYER_BACKGROUND).glSetTexture(mGLTextures[LAYOUT_LAYER_BACKGROUND]);
			mLayout.getLayer(LAYOUT_LAYER_BIG_HAND).glSetTexture(mGLTextures[LAYOUT_LAYER_BIG_HAND]);
			mLayout.getLayer(LAYOUT_LAYER_SMALL_HAND).glSetTexture(mGLTextures[LAYOUT_LAYER_SMALL_HAND]);

			// Recording the version only at the end means an early return above leaves the rebuild
			// pending.
			mVersion = mConfVersion;
			mInstanceDataCreated = true;
		}
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl)
	{
		// Names from the lost context are only zeroed, not deleted, since they are no longer valid
		// in the new context.
		mInstanceDataCreated = false;
		mGLTextures[LAYOUT_LAYER_SMALL_HAND] = mGLTextures[LAYOUT_LAYER_BIG_HAND] = mGLTextures[LAYOUT_LAYER_BACKGROUND] = 0;
		updateDashboard(gl);
		super.onSurfaceCreated(gl);
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// Forces a full rebuild so that textures and batchers exist in the current context before
		// the layout is resized.
		mInstanceDataCreated = false;
		updateDashboard(gl);
		
		super.onSurfaceChanged(gl, width, height);
		mLayout.glAllocateBatchers(mEngineId);
		mLayout.onSurfaceChange(width, height);
	}
	
	@Override
	public void onTouch(MotionEvent event)
	{
		super.onTouch(event);
		mLayout.onTouch(event);
	}
	
	@Override
	public void update(GL10 gl, float deltaTime)
	{
		super.update(gl, deltaTime);
		// The dashboard is rebuilt if needed before the layout advances, so a frame never updates
		// leaves that are about to be replaced.
		updateDashboard(gl);
		mLayout.update(deltaTime, true);
	}
	
	@Override
	public void onAfterBkgDraw(GL10 gl)
	{
		super.onAfterBkgDraw(gl);
		mLayout.draw();
	}
}
