/*
 * Tests GL2Layout as built from JSON with Gson and linked into one shared var pool. The tests
 * cover how roots fit the surface through a screen slice, how they sit against anchors and how
 * they place children, and how draw sends one quad per visible leaf to Native. Other tests cover
 * how keyframe anims are timed, eased, driven by vars, alternated, finished and switched, and how
 * the slider and covered-screen controllers turn touches into local vars. Every layout is built by
 * layout(), and update is called with elapsed seconds before any bound or var is read.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.pelderen.livewallpaper.Native;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2Utils.GL2Bound2;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarFloat;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GL2LayoutTest {

    /**
     * Tolerance for float checks; eased values are asserted to two decimals.
     */
    private static final float E = 0.01f;

    /** A 100x50 "screen" slice with its pivot in the middle, and a 10x10 "box" slice pivoted at its corner. */
    private static final String LAYERS = "'layers': [{'name': 'main', 'width': 200, 'height': 50, 'slices': ["
            + "{'name': 'screen', 'x': 0, 'y': 0, 'width': 100, 'height': 50, 'pivotX': 50, 'pivotY': 25},"
            + "{'name': 'box', 'x': 100, 'y': 0, 'width': 10, 'height': 10, 'pivotX': 100, 'pivotY': 0}]}]";

    /**
     * Shared by every layout a test builds, so a var declared here before building is found by
     * that layout's anims and applyVars.
     */
    private final GL2VarPool shared = new GL2VarPool();
    /**
     * The layout from the latest child() call, which xAfter updates.
     */
    private GL2Layout mLayout;

    @Before
    public void clearNative() {
        Native.drawn.clear();
    }

    /** Builds the layout as GL2LayoutFactory does, and sizes it. */
    private GL2Layout layout(String body, float width, float height) {
        // Single quotes keep the JSON readable as a Java string and are swapped for double quotes
        // before parsing; linking, allocating batchers and sizing then run in this order before
        // any update.
        GL2Layout layout = new Gson().fromJson(("{" + LAYERS + ", " + body + "}").replace('\'', '"'), GL2Layout.class);
        layout.linkAndFinalize(shared);
        layout.glAllocateBatchers(0);
        layout.onSurfaceChange(width, height);
        return layout;
    }

    /** A root at the surface's corner holding one child, whose own members are given. */
    private GL2SliceLeaf child(String childMembers, String layoutMembers) {
        // Root and child both use the 10x10 box slice, on a 100x100 surface with no screen slice.
        GL2Layout layout = layout(layoutMembers + "'items': [{'slice': 'box', 'childs': [{'slice': 'box', "
                + childMembers + "}]}]", 100, 100);
        mLayout = layout;
        return layout.getRoot(0).mLeafs.get(0);
    }

    private float xAfter(GL2SliceLeaf leaf, float seconds) {
        // The seconds are added to the time so far, so successive calls accumulate: xAfter(leaf,
        // 1) then xAfter(leaf, 2) reads the anim at 3 seconds.
        mLayout.update(seconds, true);
        return leaf.getExpandedBound().min.x;
    }

    private static void assertBound(GL2Bound2 bound, float minX, float minY, float maxX, float maxY) {
        assertEquals(minX, bound.min.x, E);
        assertEquals(minY, bound.min.y, E);
        assertEquals(maxX, bound.max.x, E);
        assertEquals(maxY, bound.max.y, E);
    }

    @Test
    public void rootsAreFittedContainedCoverOrFreeAndChildrenExpandThroughTheirParent() {
        String items = "'screenSlice': 'screen', 'items': [{'name': 'main', 'slice': 'screen', 'pose': {'x': 0.5, 'y': 0.5},"
                + " 'childs': [{'slice': 'box', 'pose': {'x': 10, 'y': 5}}]}]";
        // The fitted 400x200 screen is centred by pose 0.5, 0.5 on 300, 100, giving 100..500 by
        // 0..200.
        GL2Layout contained = layout(items, 600, 200);
        contained.update(0, true);
        // 600x200 against 100x50: contained takes the smaller scale, 4.
        assertBound(contained.getRoot(0).getExpandedBound(), 100, 0, 500, 200);
        // The child's corner is 10, 5 in the parent's units, so 40, 20 from the parent's corner.
        assertBound(contained.getRoot(0).mLeafs.get(0).getExpandedBound(), 140, 20, 180, 60);

        // Cover takes the larger scale, 6: 600x300 centred on 300, 100 spans 0..600 by -50..250.
        GL2Layout cover = layout(items.replace("'items'", "'screenSliceFit': 'cover', 'items'"), 600, 200);
        cover.update(0, true);
        assertBound(cover.getRoot(0).getExpandedBound(), 0, -50, 600, 250);

        // Free ignores the surface and applies screenSliceScale 2: 200x100 around 300, 100.
        GL2Layout free = layout(items.replace("'items'", "'screenSliceFit': 'free', 'screenSliceScale': 2, 'items'"), 600, 200);
        free.update(0, true);
        assertBound(free.getRoot(0).getExpandedBound(), 200, 50, 400, 150);
    }

    @Test
    public void rootsArePlacedAgainstTheirAnchor() {
        // The two boxes name 'main' before it is listed, so anchors are found by name whatever the
        // item order.
        GL2Layout layout = layout("'screenSlice': 'screen', 'items': ["
                + "{'name': 'right', 'slice': 'box', 'anchor': 'main', 'locationToAnchor': 'right', 'pose': {'x': 0.5, 'y': 0.25}},"
                + "{'name': 'left', 'slice': 'box', 'anchor': 'main', 'locationToAnchor': 'left', 'pose': {'x': 0.5, 'y': 0.5}},"
                + "{'name': 'main', 'slice': 'screen', 'pose': {'x': 0.5, 'y': 0.5}}]", 600, 200);
        // Each box comes out 40 wide, 10 at the fitted scale 4, pivoted at its corner: right's
        // pose 0.5, 0.25 within 500..600 by 0..200 puts the corner at 550, 50, and left's 0.5, 0.5
        // within 0..100 puts it at 50, 100.
        layout.update(0, true);

        // The anchor spans 100..500 x 0..200: right of it lies 500..600, left of it 0..100.
        assertBound(layout.getRoot("right").getExpandedBound(), 550, 50, 590, 90);
        assertBound(layout.getRoot("left").getExpandedBound(), 50, 100, 90, 140);
    }

    @Test
    public void drawGivesOneQuadPerVisibleLeafInItsLayersBatch() {
        GL2Layout layout = layout("'items': [{'slice': 'box', 'pose': {'x': 0.5, 'y': 0.25}},"
                + " {'slice': 'box', 'pose': {'visible': 0}}]", 100, 200);
        // Texture 7 is checked in the recorded draw, so the layer's texture has to reach
        // batchDraw.
        layout.getLayer(0).glSetTexture(7);
        layout.update(0, true);
        layout.draw();

        // The hidden leaf adds no quad, and one layer means one batch, so a single draw with a
        // single quad.
        assertEquals(1, Native.drawn.size());
        Native.Draw draw = Native.drawn.get(0);
        assertEquals(7, draw.texture);
        assertEquals(layout.getLayer(0).glGetBatch(), draw.batch);
        assertEquals(1, draw.quads.size());
        // A 10 pixel box on a 100x200 surface gives axes 10/100 = 0.1 and 10/200 = 0.05; its slice
        // at 100..110 by 0..10 in the 200x50 layer maps to 0.5..0.55 by 0..0.2.
        float[] quad = draw.quads.get(0).values;
        // Position and axes over the surface size, then the slice's corners over the layer's size.
        float[] expected = {0.5f, 0.25f, 0.1f, 0, 0, 0.05f, 0.5f, 0, 0.55f, 0.2f};
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], quad[i], 0.0001f);
    }

    /**
     * move chains keys by deltaKey to 0, 1, 2 and is stretched to 4 seconds; grow has absolute
     * keys 0 and 1 and no duration, so it runs one second.
     */
    private static final String MOVE = "'keyFramesContainers': [{'name': 'move', 'duration': 4, 'keyFrames': "
            + "[{'x': 0}, {'deltaKey': 1, 'x': 100}, {'deltaKey': 1, 'x': 200}]},"
            + "{'name': 'grow', 'keyFrames': [{'x': 0}, {'key': 1, 'x': 10}]}], ";

    private static String anims(String anim) {
        return "'applyAnimPackages': [{'anims': [" + anim + "]}]";
    }

    @Test
    public void keysChainByDeltaAndScaleToTheDuration() {
        GL2SliceLeaf leaf = child(anims("{'name': 'move'}"), MOVE);
        // Keys 0, 1, 2 scaled to a duration of 4 become 0, 2, 4.
        assertEquals(50, xAfter(leaf, 1), E);
        // Time is now 3, halfway between keys at 2 and 4: 100 + 50 = 150.
        assertEquals(150, xAfter(leaf, 2), E);
    }

    @Test
    public void easesByNameAndBezierShapeTheStepBetweenKeys() {
        // Halfway through grow, linear would give 5; easein gives 3.15, and the cubic bezier 0.42,
        // 0, 1, 1 matches it within 0.0001.
        float easeIn = xAfter(child(anims("{'name': 'grow', 'timing': 'easein'}"), MOVE), 0.5f);
        float bezier = xAfter(child(anims("{'name': 'grow', 'timing': 'bezier 0.42, 0, 1, 1'}"), MOVE), 0.5f);
        assertEquals(3.15f, easeIn, E);
        assertEquals(easeIn, bezier, 0.0001f);
        assertEquals(7.66f, xAfter(child(anims("{'name': 'grow', 'timing': 'bounce'}"), MOVE), 0.5f), E);
        // A key's own timing wins over the anim's.
        String keyEase = MOVE.replace("{'x': 0}, {'key': 1", "{'x': 0, 'timing': 'easein'}, {'key': 1");
        // The first key's easein governs the step that starts from it, so the anim's easeout is
        // not used and the value matches easein.
        assertEquals(3.15f, xAfter(child(anims("{'name': 'grow', 'timing': 'easeout'}"), keyEase), 0.5f), E);
    }

    @Test
    public void indexDelaySpeedAndUnchangedDelayPlaceTheKey() {
        // Declared on the shared pool before the layout is built, so the anim's index resolves to
        // this var, starting at 3.
        GL2VarFloat progress = shared.declare("progress", 3);
        GL2SliceLeaf leaf = child(anims("{'name': 'move', 'index': 'progress', 'delay': 1, 'speed': 0.5,"
                + " 'unchangedDelay': 0.25, 'count': 0}"), MOVE);
        // (3 - 1) * 0.5 - 0.25 = 0.75 on keys 0, 2, 4.
        assertEquals(37.5f, xAfter(leaf, 10), E);
        progress.set(7);
        // At 7 the position is (7 - 1) * 0.5 - 0.25 = 2.75, between keys 2 and 4 on x 100..200:
        // 100 + 0.375 * 100 = 137.5; the elapsed time plays no part, as the update of 10 seconds
        // showed.
        assertEquals(137.5f, xAfter(leaf, 0), E);
    }

    @Test
    public void alternateDirectionPlaysOddPassesBackward() {
        GL2SliceLeaf leaf = child(anims("{'name': 'grow', 'direction': 'alternate', 'count': 2}"), MOVE);
        assertEquals(2.5f, xAfter(leaf, 0.25f), E);
        // At 1.25 seconds the second pass runs backward and is 0.25 into it, so 10 - 2.5 = 7.5.
        assertEquals(7.5f, xAfter(leaf, 1), E);
        // Two passes done: alternate ends back on the first key.
        assertEquals(0, xAfter(leaf, 1), E);
    }

    @Test
    public void countReachedFinishesAndResetTimeStartsAgain() {
        GL2SliceLeaf leaf = child(anims("{'name': 'grow'}"), MOVE);
        assertEquals(5, xAfter(leaf, 0.5f), E);
        assertFalse(mLayout.isTimeAnimFinished());
        // At 1.5 seconds the default single pass is over: x holds the last key, 10, and the layout
        // reports its time anims finished.
        assertEquals(10, xAfter(leaf, 1), E);
        assertTrue(mLayout.isTimeAnimFinished());

        mLayout.resetTime();
        assertFalse(mLayout.isTimeAnimFinished());
        assertEquals(2.5f, xAfter(leaf, 0.25f), E);
    }

    @Test
    public void setAnimPackageSwitchesTheRunningPackage() {
        GL2SliceLeaf leaf = child("'applyAnimPackages': [{'anims': [{'name': 'grow'}]},"
                + " {'name': 'far', 'anims': [{'name': 'move'}]}]", MOVE);
        assertEquals(5, xAfter(leaf, 0.5f), E);
        // 25 is move at 0.5 seconds, not at the 1 second elapsed in total, so the switch with true
        // starts the package's time over.
        leaf.setAnimPackage("far", true);
        assertEquals(25, xAfter(leaf, 0.5f), E);
    }

    @Test
    public void varsDriveTheAngleThroughARangeMadeFromPoints() {
        shared.declare("level", 0.5f);
        String range = "'applyVars': {'angleRatio': 'level', 'angleRange': {'center': {'x': 0, 'y': 0},"
                + " 'min': {'x': 1, 'y': 0}, 'max': {'x': 0, 'y': 1}, 'clockwise': %s}, 'xRatio': 'level', 'xRange': {'max': 40}}";
        GL2SliceLeaf clockwise = child(String.format(range, "true"), "");
        mLayout.update(0, true);
        // From 0 to 90 degrees, or the other way round, from 0 to -270.
        assertEquals(45, clockwise.mExpandedFrame.getAngle(), E);
        // xRange gives only a max, so x runs from 0 to 40 and level 0.5 lands at 20.
        assertEquals(20, clockwise.mFrame.getX(), E);

        GL2SliceLeaf anticlockwise = child(String.format(range, "false"), "");
        mLayout.update(0, true);
        // Halfway from 0 to -270 is -135.
        assertEquals(-135, anticlockwise.mExpandedFrame.getAngle(), E);
    }

    /**
     * Timestamps are real uptime, and the event is recycled once onTouch returns.
     */
    private static void touch(GL2Layout layout, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        layout.onTouch(event);
        event.recycle();
    }

    private GL2Layout slider(String conf) {
        // The spine spans 100..200 x 50..60 on a 1000x100 surface.
        GL2Layout layout = layout("'controllerClass': 'GL2Slider', " + conf
                + "'items': [{'name': 'spine', 'slice': 'box', 'pose': {'x': 0.1, 'y': 0.5, 'scaleX': 10}}]", 1000, 100);
        layout.update(0, true);
        return layout;
    }

    @Test
    public void aDragThatStartsOnTheSpineSetsTheNormalizedValue() {
        GL2Layout layout = slider("");
        GL2VarFloat value = layout.getLocalVarPool().get("normalizedValue");

        touch(layout, MotionEvent.ACTION_DOWN, 150, 55);
        // 175 lies three quarters along the spine's 100..200.
        touch(layout, MotionEvent.ACTION_MOVE, 175, 55);
        layout.update(0.1f, true);
        assertEquals(0.75f, value.get(), E);
        // Past the spine's end the value clamps to 1, and the drag still counts because it began
        // on the spine.
        touch(layout, MotionEvent.ACTION_MOVE, 400, 55);
        layout.update(0.1f, true);
        assertEquals(1, value.get(), E);
        // The release position counts too, clamped to 0.
        touch(layout, MotionEvent.ACTION_UP, 0, 55);
        layout.update(0.1f, true);
        assertEquals(0, value.get(), E);

        // y 95 is outside the spine's 50..60, so this drag leaves the value at 0.
        touch(layout, MotionEvent.ACTION_DOWN, 150, 95);
        touch(layout, MotionEvent.ACTION_MOVE, 175, 95);
        layout.update(0.1f, true);
        assertEquals(0, value.get(), E);
    }

    @Test
    public void aSliderConfDampsTheValueUntilItIsWithinTheThreshold() {
        GL2Layout layout = slider("'controllerConf': [{}, {'varFloatMetaData': {'minTime': 1}}], ");
        GL2VarFloat value = layout.getLocalVarPool().get("normalizedValue");
        touch(layout, MotionEvent.ACTION_DOWN, 150, 55);
        touch(layout, MotionEvent.ACTION_UP, 200, 55);

        // After 0.25 seconds the value is a quarter of the way from 0 to the release target 1; a
        // further second brings it within the threshold, where it equals exactly 1, tested with
        // zero tolerance.
        layout.update(0.25f, true);
        assertEquals(0.25f, value.get(), E);
        layout.update(1, true);
        assertEquals(1, value.get(), 0);
    }

    @Test
    public void aCoveredScreenDragPansWithinTheOverflowAndSpringsBack() {
        // One covered screen slice with the scroll controller, which publishes xValue and yValue
        // in the local pool, both 0.5 when centred.
        GL2Layout layout = layout("'screenSlice': 'screen', 'controllerClass': 'GL2CoveredScreenSliceScroll',"
                + " 'items': [{'slice': 'screen'}]", 50, 50);
        GL2VarFloat x = layout.getLocalVarPool().get("xValue");
        GL2VarFloat y = layout.getLocalVarPool().get("yValue");

        // The 100x50 screen covers 50x50 at 100x50: the overflow is along x only.
        touch(layout, MotionEvent.ACTION_DOWN, 25, 25);
        touch(layout, MotionEvent.ACTION_MOVE, 50, 50);
        layout.update(1, true);
        // The value moves by the drag over the covered size: 25 / 100 puts x at 0.75, while y has
        // no overflow and stays at 0.5 despite the 25 pixel vertical drag.
        assertEquals(0.75f, x.get(), E);
        assertEquals(0.5f, y.get(), E);
        touch(layout, MotionEvent.ACTION_UP, 50, 50);
        layout.update(1, true);
        // After release x springs back to the centre within the second.
        assertEquals(0.5f, x.get(), E);

        // The screen covers 400x100 at 400x200: the overflow is along y only.
        layout.onSurfaceChange(400, 100);
        touch(layout, MotionEvent.ACTION_DOWN, 10, 50);
        touch(layout, MotionEvent.ACTION_MOVE, 10, 0);
        layout.update(1, true);
        assertEquals(0.5f, x.get(), E);
        // Here -50 / 200 takes y from 0.5 to 0.25, and x, with no overflow now, stays centred.
        assertEquals(0.25f, y.get(), E);
    }
}
