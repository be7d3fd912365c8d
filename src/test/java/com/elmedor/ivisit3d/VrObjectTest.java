/*
 * Drives VrObjectActivity on object files that Tours writes into the app folder. Each test opens
 * one through the main screen's first row, then acts on it with menu items, direct method calls or
 * synthetic touch events. It then checks the frame, zoom, toolbar and background. Tours.vro makes
 * frame n 8 + n pixels wide, so frameWidth tells which frame is shown, and the frame number is
 * imageY × columns + imageX. Play and fling change the frame over time, so tests wait with
 * Tours.await or sleep before reading imageNumber.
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
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VrObjectTest {

    /** Opens the file as the main screen does: its listed row, tapped. */
    private ActivityController<VrObjectActivity> open(String name) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        iVisit3DActivity main = Robolectric.setupActivity(iVisit3DActivity.class);
        // Row 0 is tapped, so the file to open must be listed first; the fileName check fails if
        // another file comes before it.
        main.itemClickListener.onItemClick(null, null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(name, intent.getStringExtra("fileName"));
        return Robolectric.buildActivity(VrObjectActivity.class, intent).setup();
    }

    private ActivityController<VrObjectActivity> openChair() throws Exception {
        // 4 × 2 makes 8 frames, 8 to 15 pixels wide.
        Tours.vro(new File(Tours.appFolder(), "chair.vro"), 4, 2, "chair");
        return open("chair.vro");
    }

    private static int frameWidth(VrObjectActivity activity) {
        ImageView image = activity.findViewById(R.id.imageViewVR);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    private static void touch(VrObjectActivity activity, long start, int action, float x, float y, long at) {
        // Every event of one gesture shares the down time start; at is this event's offset from
        // it.
        MotionEvent event = MotionEvent.obtain(start, start + at, action, x, y, 0);
        activity.findViewById(R.id.imageViewVR).dispatchTouchEvent(event);
    }

    private static void swipe(VrObjectActivity activity, float dx, long duration) {
        swipe(activity, dx, 4, duration);
    }

    /**
     * For example, dx 25 with 4 moves over 2000 ms sends moves at x 106.25, 112.5, 118.75 and 125,
     * at 500, 1000, 1500 and 2000 ms, then the up at x 125.
     */
    private static void swipe(VrObjectActivity activity, float dx, int moves, long duration) {
        long start = SystemClock.uptimeMillis();
        touch(activity, start, MotionEvent.ACTION_DOWN, 100, 100, 0);
        for (int i = 1; i <= moves; i++) {
            touch(activity, start, MotionEvent.ACTION_MOVE, 100 + dx * i / moves, 100, duration * i / moves);
        }
        touch(activity, start, MotionEvent.ACTION_UP, 100 + dx, 100, duration);
    }

    @Test
    public void opensWithLabelFirstFrameAndBlurredBackground() throws Exception {
        VrObjectActivity activity = openChair().get();
        assertEquals(4, activity.horizontalImageCount);
        assertEquals(2, activity.verticalImageCount);
        assertEquals("chair", activity.getSupportActionBar().getTitle());
        // A width of 8 pixels means frame 0 is shown.
        assertEquals(8, frameWidth(activity));
        assertTrue(activity.findViewById(R.id.layout_vr).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void metadataFallsBackToDataXml() throws Exception {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        // The metadata is only in data.xml, under a root element other than data. Only frame 0
        // exists, although the count is 3.
        entries.put("assets/data.xml", "<d><VRObject horizontalImageNb=\"3\" verticalImageNb=\"1\" label=\"lamp\"/></d>".getBytes("UTF-8"));
        entries.put("assets/lamp 0.jpg", Tours.jpeg(5, 5, java.awt.Color.GREEN));
        Tours.zip(new File(Tours.appFolder(), "lamp.vro"), entries);
        VrObjectActivity activity = open("lamp.vro").get();
        assertEquals(3, activity.horizontalImageCount);
        assertEquals("lamp", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void moveWrapsHorizontallyAndClampsVertically() throws Exception {
        VrObjectActivity activity = openChair().get();
        // moveBy counts from baseX and baseY, both set to 0 here.
        activity.baseX = 0;
        activity.baseY = 0;
        // From (0, 0), x −1 wraps to column 3 of 4 and y 5 clamps to row 1 of 2. That gives frame
        // 1 × 4 + 3 = 7, which is 15 pixels wide.
        activity.moveBy(-1, 5);
        assertEquals(3, activity.imageX);
        assertEquals(1, activity.imageY);
        assertEquals(7, activity.imageNumber);
        assertEquals(8 + 7, frameWidth(activity));
        // Still counted from base (0, 0): 9 mod 4 = 1, and −3 clamps to 0. Counting from column 3
        // would give 0, so the offset is not added to the current frame.
        activity.moveBy(9, -3);
        assertEquals(1, activity.imageX);
        assertEquals(0, activity.imageY);
    }

    @Test
    public void dragTurnsAndFlingKeepsTurningUntilASecondFling() throws Exception {
        VrObjectActivity activity = openChair().get();
        activity.sensitivityX = 10;
        // A slow 25-pixel drag at 10 pixels per frame moves two frames; from column 0, either
        // direction lands on column 2 of 4.
        swipe(activity, -25, 2000);
        assertEquals(2, activity.imageX);

        // 300 pixels in 40 ms is a fling, which starts flingTask; a second fling while it runs
        // must clear it.
        swipe(activity, 300, 40);
        assertNotNull(activity.flingTask);
        int before = activity.imageNumber;
        Tours.await(() -> activity.imageNumber != before);
        swipe(activity, 300, 40);
        assertNull(activity.flingTask);
    }

    @Test
    public void slowDragTurnsOnFromTheFramePlayLeftOnScreen() throws Exception {
        VrObjectActivity activity = openChair().get();
        activity.sensitivityX = 10;
        // A frameDelay of 1 lets play reach frame 5 well within the wait.
        activity.frameDelay = 1;
        activity.toggleAutoPlay();
        Tours.await(() -> activity.imageNumber >= 5);
        activity.toggleAutoPlay();
        // The pause lets the stopped play settle before the frame on screen is read.
        Thread.sleep(50);
        int shown = activity.imageNumber;
        swipe(activity, 25, 10, 2000);
        // The drag moves two columns on from the frame play left and keeps its row. For example,
        // shown 5 is column 1, row 1, so the result is column 3, row 1.
        assertEquals((shown % 4 + 2) % 4, activity.imageX);
        assertEquals(shown / 4, activity.imageY);
    }

    @Test
    public void flingAfterASpinHasEndedSpinsAgain() throws Exception {
        VrObjectActivity activity = openChair().get();
        swipe(activity, 300, 40);
        // The test waits for the first spin to end by itself before flinging again.
        Tours.await(() -> activity.flingTask == null);
        swipe(activity, 300, 40);
        assertNotNull(activity.flingTask);
    }

    @Test
    public void turningTheDeviceDuringPlayStopsItsLoop() throws Exception {
        ActivityController<VrObjectActivity> controller = openChair();
        VrObjectActivity activity = controller.get();
        activity.frameDelay = 1;
        activity.toggleAutoPlay();
        Tours.await(() -> activity.imageNumber >= 5);
        // recreate builds a new activity as a rotation does; the old activity's play loop must
        // stop.
        VrObjectActivity rotated = controller.recreate().get();
        Thread.sleep(50);
        int stopped = activity.imageNumber;
        // The fling and its wait give the old loop time to advance if it still ran, so its frame
        // must stay at stopped.
        swipe(rotated, 300, 40);
        Tours.await(() -> rotated.flingTask == null);
        assertEquals(stopped, activity.imageNumber);
    }

    @Test
    public void playTurnsByItselfWithItsIconAndBackStopsIt() throws Exception {
        VrObjectActivity activity = openChair().get();
        activity.frameDelay = 1;
        // The toolbar menu appears after setup, so the test waits for its Menu.FIRST item, the
        // play button.
        Tours.await(() -> ((Toolbar) activity.findViewById(R.id.my_toolbar)).getMenu().findItem(Menu.FIRST) != null);
        MenuItem play = ((Toolbar) activity.findViewById(R.id.my_toolbar)).getMenu().findItem(Menu.FIRST);
        activity.onOptionsItemSelected(play);
        // The orange icon marks play as running; the second tap restores the plain icon.
        assertEquals(R.drawable.ic_action_reload_orange, shadowOf(play.getIcon()).getCreatedFromResId());
        Tours.await(() -> activity.imageNumber >= 5);
        activity.onOptionsItemSelected(play);
        assertEquals(R.drawable.ic_action_reload, shadowOf(play.getIcon()).getCreatedFromResId());

        // Play is started again so that back has a running loop to stop.
        activity.onOptionsItemSelected(play);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The frame must not change in the 50 ms after back.
        int stopped = activity.imageNumber;
        Thread.sleep(50);
        assertEquals(stopped, activity.imageNumber);
    }

    @Test
    public void zoomCyclesScaleTypesAndTapTogglesTheToolbar() throws Exception {
        VrObjectActivity activity = openChair().get();
        ImageView image = activity.findViewById(R.id.imageViewVR);
        // The Menu.NONE item cycles the scale type. The first click gives CENTER_CROP, the double
        // tap below gives CENTER_INSIDE, and the next click gives FIT_CENTER.
        shadowOf(activity).clickMenuItem(Menu.NONE);
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
        long start = SystemClock.uptimeMillis();
        // Two taps 100 ms apart make a double tap.
        for (int tap = 0; tap < 2; tap++) {
            touch(activity, start, MotionEvent.ACTION_DOWN, 50, 50, tap * 100);
            touch(activity, start, MotionEvent.ACTION_UP, 50, 50, tap * 100 + 20);
        }
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, image.getScaleType());
        shadowOf(activity).clickMenuItem(Menu.NONE);
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());

        start = SystemClock.uptimeMillis();
        touch(activity, start, MotionEvent.ACTION_DOWN, 50, 50, 0);
        touch(activity, start, MotionEvent.ACTION_UP, 50, 50, 20);
        // The looper is advanced 400 ms so work the single tap posted with a delay has run before
        // the toolbar is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void rotationKeepsFrameZoomAndFullScreen() throws Exception {
        ActivityController<VrObjectActivity> controller = openChair();
        VrObjectActivity activity = controller.get();
        // This gives frame 1 × 4 + 2 = 6, which is 14 pixels wide. One zoom cycle gives
        // CENTER_CROP, and full screen hides the action bar; all three must survive recreate.
        activity.moveBy(2, 1);
        activity.cycleZoomMode();
        activity.toggleFullScreen();
        VrObjectActivity rotated = controller.recreate().get();
        assertEquals(6, rotated.imageNumber);
        assertEquals(8 + 6, frameWidth(rotated));
        assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) rotated.findViewById(R.id.imageViewVR)).getScaleType());
        assertFalse(rotated.getSupportActionBar().isShowing());
    }

    @Test
    public void brokenFilesShowTheToastAndClose() throws Exception {
        // This zip holds no metadata file.
        Tours.zip(new File(Tours.appFolder(), "empty.vro"), Collections.singletonMap("assets/x.txt", new byte[1]));
        assertTrue(open("empty.vro").get().isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_problem), ShadowToast.getTextOfLatestToast());

        // empty.vro is removed so that row 0, which open() checks, can be text.vro.
        new File(Tours.appFolder(), "empty.vro").delete();
        try (FileOutputStream out = new FileOutputStream(new File(Tours.appFolder(), "text.vro"))) {
            out.write("not a zip".getBytes("UTF-8"));
        }
        // A file that is not a zip also closes the screen.
        assertTrue(open("text.vro").get().isFinishing());
    }
}
