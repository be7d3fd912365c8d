/*
 * Drives PanoramaActivity and its renderer under Robolectric on two tour configurations:
 * artlantis, loaded as a CubeFaceSelector, and editor, loaded as an AnnotationLoader. Each test
 * writes a .pno into the app folder and opens it through the main screen with open(), which also
 * stores the activity's controller. draw() then performs the GL thread's steps by hand, so the
 * tests can read the renderer's textures and its projected hotspots in touchTargets. Touches go
 * straight to the static PanoramaActivity.renderer view, and effects that arrive later are awaited
 * or reached by idling the main looper. PanoramaActivity's static fields hold the open tour, its
 * renderer and the scale, so each test opens a tour before reading them.
 */
package com.elmedor.ivisit3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PanoramaTest {
    /** Hall (1) and Kitchen (2), the kitchen 5 units ahead (tour x axis). */
    static final String artlantis = "<config output=\"artlantis\">" + Tours.faces
            + "<startpoint id=\"1\" angleH=\"20\" angleV=\"10\" baseFov=\"70\"/><crosspoints>"
            + "<crosspoint id=\"1\" angleH=\"0\" angleV=\"0\"><label>Hall</label><frame coordX=\"0\" coordY=\"0\" coordZ=\"0\"/></crosspoint>"
            + "<crosspoint id=\"2\" angleH=\"45\" angleV=\"5\"><label>Kitchen</label><frame coordX=\"5\" coordY=\"0\" coordZ=\"0\"/></crosspoint>"
            + "</crosspoints><routes><route id=\"r1\" from=\"1\" to=\"2\"/><route id=\"r2\" from=\"2\" to=\"1\"/></routes></config>";
    /** Room (a) and its night version (b) on one route, and the garden (c) ahead of the room. */
    static final String editor = "<config output=\"player\">" + Tours.faces
            + "<icons family=\"x\" size=\"48\" type=\"0\" position=\"0\"/>"
            + "<startpoint id=\"a\" angleH=\"0\" angleV=\"0\" baseFov=\"90\"/><crosspoints>"
            + "<crosspoint id=\"a\" versionType=\"0\"><label>Room</label><frame coordX=\"0\" coordY=\"0\" coordZ=\"0\"/></crosspoint>"
            + "<crosspoint id=\"b\" angleH=\"45\" versionType=\"1\"><label>Room night</label><frame coordX=\"0\" coordY=\"0\" coordZ=\"0\"/></crosspoint>"
            + "<crosspoint id=\"c\" versionType=\"0\"><label>Garden</label><frame coordX=\"5\" coordY=\"0\" coordZ=\"0\"/></crosspoint>"
            + "</crosspoints><routes><route id=\"r1\" from=\"a\" to=\"c\" coordX=\"5\" coordY=\"0\" coordZ=\"0\"/></routes>"
            + "<panoramaVersion versionIdList=\"a|;;;;|b\"/></config>";

    /** Opens the file as the main screen does. */
    static PanoramaActivity open(String name) {
        // Opens the first row of the main screen, so the tour must be the only or the first file
        // in the app folder; the fileName assertion catches any other file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        iVisit3DActivity main = Robolectric.setupActivity(iVisit3DActivity.class);
        main.itemClickListener.onItemClick(null, null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(name, intent.getStringExtra("fileName"));
        // Kept in the static controller so tests can pause and resume this activity later.
        controller = Robolectric.buildActivity(PanoramaActivity.class, intent).setup();
        return controller.get();
    }

    /** The last activity that open() started. */
    static org.robolectric.android.controller.ActivityController<PanoramaActivity> controller;

    static PanoramaActivity openArtlantis() throws Exception {
        // Writes the artlantis configuration with the scene ids of its two crosspoints.
        Tours.pno(new File(Tours.appFolder(), "house.pno"), artlantis, "1", "2");
        return open("house.pno");
    }

    static PanoramaActivity openEditor() throws Exception {
        Tours.pno(new File(Tours.appFolder(), "villa.pno"), editor, "a", "b", "c");
        return open("villa.pno");
    }

    /** Sizes the view and draws a frame, as the GL thread would. */
    static PanoramaRenderer draw() {
        // Calls the renderer's three GL callbacks in order, with null GL arguments, on the 400 x
        // 400 surface that the projection checks assume.
        PanoramaRenderer renderer = PanoramaActivity.renderer.panorama;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 400, 400);
        renderer.onDrawFrame(null);
        return renderer;
    }

    /**
     * A down and an up 20 ms apart, followed by 400 ms of looper time so that the single-tap
     * confirmation is delivered before the caller checks.
     */
    private static void tap(View view, float x, float y) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void opensBothKindsOnTheirFirstSceneWithItsSixFaces() throws Exception {
        PanoramaActivity activity = openArtlantis();
        assertTrue(PanoramaActivity.panorama instanceof CubeFaceSelector);
        assertEquals("Hall", activity.getSupportActionBar().getTitle());
        PanoramaRenderer renderer = draw();
        assertTrue(renderer.interactive);
        for (FaceDirection face : FaceDirection.values()) {
            TextureHolder holder = renderer.faces[face.ordinal()];
            // Each face holds two textures: index 1 is the large one, 8 wide with a path ending in
            // _l, and index 0 the small one, 4 wide with a path ending in _s.
            assertEquals(8, holder.textures[1].width);
            assertEquals(4, holder.textures[0].width);
        }
        assertEquals("tour/assets/n_f1_l.jpg", renderer.faces[0].textures[1].path);
        assertEquals("tour/assets/n_u1_l.jpg", renderer.faces[5].textures[1].path);
        // The start point's angles reach the renderer asynchronously, hence the wait.
        Tours.await(() -> renderer.yaw == 20 && renderer.pitch == 10);
        // Pausing the screen deletes the textures; the next frame reads the scene again.
        controller.pause();
        // sceneKey is cleared once the pause has released the textures; the next frame loads scene
        // 1 again.
        Tours.await(() -> renderer.sceneKey == null);
        controller.resume();
        renderer.onDrawFrame(null);
        assertEquals("1", renderer.sceneKey);

        // Deleting house.pno leaves villa.pno as the row open() picks.
        new File(Tours.appFolder(), "house.pno").delete();
        activity = openEditor();
        assertTrue(PanoramaActivity.panorama instanceof AnnotationLoader);
        assertEquals("Room", activity.getSupportActionBar().getTitle());
        assertEquals("tour/assets/n_ba_s.jpg", draw().faces[2].textures[0].path);
    }

    @Test
    public void hotspotsAreProjectedAndATapOpensTheirScene() throws Exception {
        PanoramaActivity activity = openArtlantis();
        PanoramaRenderer renderer = PanoramaActivity.renderer.panorama;
        Tours.await(() -> renderer.yaw == 20);
        draw();
        // Scene 2 is the end of a route from the hall, and its target kind is kPoint_Route.
        TouchInfo kitchen = renderer.touchTargets.get("2");
        assertEquals(MarkerKind.kPoint_Route, kitchen.target);
        // 20 degrees to the right of the view's centre, and below it as the view looks up.
        assertEquals(200 + 200 * Math.tan(Math.toRadians(20)) / Math.tan(Math.toRadians(35)), kitchen.position.x, 25);
        assertTrue(kitchen.position.y > 200);
        // A point 10 pixels off the marker still picks scene 2; the far corner picks nothing.
        assertEquals("2", renderer.pickAt(new Point(kitchen.position.x + 10, kitchen.position.y - 10)));
        assertNull(renderer.pickAt(new Point(10, 10)));

        // Turned to yaw 180 the kitchen has no touch target; yaw 20 and a new frame restore it
        // before the tap.
        renderer.yaw = 180;
        renderer.onDrawFrame(null);
        assertNull(renderer.touchTargets.get("2"));
        renderer.yaw = 20;
        renderer.onDrawFrame(null);

        tap(PanoramaActivity.renderer, kitchen.position.x, kitchen.position.y);
        assertEquals("Kitchen", activity.getSupportActionBar().getTitle());
        // The kitchen's own angles, 45 and 5, become the new view.
        Tours.await(() -> renderer.yaw == 45 && renderer.pitch == 5);
    }

    @Test
    public void keepOrientationOpensTheSceneFacingItsFace() throws Exception {
        PanoramaActivity activity = openArtlantis();
        PanoramaRenderer renderer = PanoramaActivity.renderer.panorama;
        Tours.await(() -> renderer.yaw == 20);
        draw();
        // Menu item 2 turns keepOrientation on, so the scene's own angleH of 45 is not used.
        shadowOf(activity).clickMenuItem(2);
        assertTrue(activity.keepOrientation);
        TouchInfo kitchen = renderer.touchTargets.get("2");
        tap(PanoramaActivity.renderer, kitchen.position.x, kitchen.position.y);
        assertEquals("Kitchen", activity.getSupportActionBar().getTitle());
        // The kitchen lies on the positive y side of the tour's centre: it opens facing right.
        assertEquals(FaceDirection.FaceToRight, PanoramaActivity.panorama.sceneFace(PanoramaActivity.panorama.getScene("2")));
        Tours.await(() -> renderer.yaw == -90 && renderer.pitch == 0);
    }

    @Test
    public void dragFlingDoubleTapAndTapOnEmptySpace() throws Exception {
        PanoramaActivity activity = openArtlantis();
        PanoramaRenderer renderer = PanoramaActivity.renderer.panorama;
        Tours.await(() -> renderer.yaw == 20);
        View view = PanoramaActivity.renderer;
        long start = SystemClock.uptimeMillis();
        // A slow drag of 150 pixels right and 20 down over two seconds, which moves the view
        // without flinging.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 500, MotionEvent.ACTION_MOVE, 150, 120, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 1000, MotionEvent.ACTION_MOVE, 250, 120, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 2000, MotionEvent.ACTION_UP, 250, 120, 0));
        // 150 / 5 is 30, and 30 * 0.5625 is 16.875, so yaw ends at 36.875; pitch ends at 10 + 4 *
        // 0.5625 = 12.25.
        assertEquals(20 + 150 / 5 * 0.5625f, renderer.yaw, 0.01);
        assertEquals(10 + 20 / 5 * 0.5625f, renderer.pitch, 0.01);

        float before = renderer.yaw;
        start = SystemClock.uptimeMillis();
        // A fast 150-pixel swipe in 30 ms flings: yaw keeps growing after the up event, which the
        // await checks.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10, MotionEvent.ACTION_MOVE, 150, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 30, MotionEvent.ACTION_UP, 250, 100, 0));
        float dragged = renderer.yaw;
        Tours.await(() -> renderer.yaw > dragged + 1);
        assertTrue(renderer.yaw > before);

        start = SystemClock.uptimeMillis();
        // Two taps 100 ms apart on the same spot make a double tap, which zooms in to a scale of
        // at least 2.
        for (int i = 0; i < 2; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 100, MotionEvent.ACTION_DOWN, 300, 300, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 100 + 20, MotionEvent.ACTION_UP, 300, 300, 0));
        }
        assertTrue(activity.zoomed);
        Tours.await(() -> PanoramaActivity.scale >= 2.0f);
        // Starts 1000 ms later so these taps are not joined to the previous pair; this second
        // double tap zooms back to 1.
        start = SystemClock.uptimeMillis() + 1000;
        for (int i = 0; i < 2; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 100, MotionEvent.ACTION_DOWN, 300, 300, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 100 + 20, MotionEvent.ACTION_UP, 300, 300, 0));
        }
        assertFalse(activity.zoomed);
        Tours.await(() -> PanoramaActivity.scale <= 1.0f);

        // After a second of idle time no double tap is pending, so each tap on the empty corner is
        // a single tap that toggles the action bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        tap(view, 5, 5);
        assertFalse(activity.getSupportActionBar().isShowing());
        tap(view, 5, 5);
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    /**
     * Builds a two-finger event centred on (200, 200), with the fingers span pixels apart
     * horizontally; at is the time offset from start.
     */
    private static MotionEvent pinch(long start, long at, int action, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 200 + (i == 0 ? -span : span) / 2;
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(start, start + at, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsBetweenOneAndTwo() throws Exception {
        PanoramaActivity activity = openArtlantis();
        View view = PanoramaActivity.renderer;
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 150, 200, 0));
        // The second finger lands at span 100. The moves widen it to 500, five times the starting
        // span, yet the scale stops at 2.
        view.dispatchTouchEvent(pinch(start, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(pinch(start, 10 + i * 20, MotionEvent.ACTION_MOVE, 100 + i * 40));
        }
        assertEquals(2.0f, PanoramaActivity.scale, 0.001);
        assertTrue(activity.zoomed);
        for (int i = 1; i <= 10; i++) {
            // Closing the fingers to 50 pixels lowers the scale until it stops at 1, and zoomed
            // turns off.
            view.dispatchTouchEvent(pinch(start, 210 + i * 20, MotionEvent.ACTION_MOVE, 500 - i * 45));
        }
        assertEquals(1.0f, PanoramaActivity.scale, 0.001);
        assertFalse(activity.zoomed);
    }

    @Test
    public void thumbnailsListTheScenesAndOpenOne() throws Exception {
        PanoramaActivity activity = openEditor();
        // Menu item 1 shows the thumbnail grid over the panorama.
        shadowOf(activity).clickMenuItem(1);
        GridView grid = findGrid(activity);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The night version (b) is hidden: Room and Garden show.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("c", PanoramaActivity.nodeNames.get(1));
        // Position 1 holds scene c, so the click opens Garden.
        grid.performItemClick(null, 1, 1);
        assertEquals("Garden", activity.getSupportActionBar().getTitle());
    }

    private static GridView findGrid(PanoramaActivity activity) {
        // The grid is found as the second child of the frame holding the renderer view, so the
        // test depends on that layout order.
        android.view.ViewGroup frame = (android.view.ViewGroup) PanoramaActivity.renderer.getParent();
        return (GridView) frame.getChildAt(1);
    }

    @Test
    public void previousAndNextStepThroughTheRouteWithVersionsStacked() throws Exception {
        PanoramaActivity activity = openEditor();
        // Menu item 4 steps from Room to its night version b, which then leads the node list.
        shadowOf(activity).clickMenuItem(4);
        assertEquals("Room night", activity.getSupportActionBar().getTitle());
        assertEquals("b", PanoramaActivity.panorama.currentSceneName);
        assertEquals(Collections.singletonList("b"), PanoramaActivity.nodeNames.subList(0, 1));
        GridView grid = findGrid(activity);
        View cell = grid.getAdapter().getView(0, null, grid);
        // The cell for b stacks both versions of the room in versions_viewgroup.
        assertNotNull(cell.findViewById(R.id.versions_viewgroup));
        assertEquals(2, ((android.view.ViewGroup) cell.findViewById(R.id.versions_viewgroup)).getChildCount());
        // the cell recycled for the same scene again
        cell = grid.getAdapter().getView(0, cell, grid);
        assertEquals(2, ((android.view.ViewGroup) cell.findViewById(R.id.versions_viewgroup)).getChildCount());

        // Menu item 3 steps back to Room.
        shadowOf(activity).clickMenuItem(3);
        assertEquals("Room", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void previousAndNextLeaveASceneOutsideEveryRouteAsItIs() throws Exception {
        PanoramaActivity activity = openEditor();
        // Jumps straight to c; neither menu step then changes the scene.
        activity.selectNode("c", null);
        shadowOf(activity).clickMenuItem(4);
        shadowOf(activity).clickMenuItem(3);
        assertEquals("c", PanoramaActivity.panorama.currentSceneName);
    }

    @Test
    public void aFileThatIsNotATourShowsTheToastAndCloses() throws Exception {
        // The zip holds one image entry and no ivisit3d.xml, so opening it finishes the activity
        // with the file_problem toast.
        Tours.zip(new File(Tours.appFolder(), "empty.pno"), Collections.singletonMap("assets/t_1.jpg", new byte[1]));
        assertTrue(open("empty.pno").isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_problem), ShadowToast.getTextOfLatestToast());
    }
}
