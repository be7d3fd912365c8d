/*
 * Writes a two-scene tour archive holding one annotation of each kind, opens it through
 * PanoramaTest, and checks what taps and picks on the renderer start or show. Each test calls
 * open() first: it zips villa.pno into the app folder, opens it and draws a frame, which leaves
 * activity and renderer set for the helpers. tap() sends a down and up pair to the renderer view
 * and then runs the main looper, and next() checks and builds the screen that tap started. Later
 * steps change the loaded annotations, delete extracted files or switch to scene b and redraw
 * before picking again.
 */
package com.elmedor.ivisit3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.Color;
import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/** An editor tour whose first scene has one annotation of each kind, on a 400 x 400 view facing ahead. */
@RunWith(RobolectricTestRunner.class)
public class AnnotationTest {
    /**
     * A point annotation of scene a whose node name equals its annotation name, always at coordX
     * 5. The taps below show where each lands: cap at y 0, z 0 is hit at the centre (200,200),
     * capv at y -2 at (280,200), site at y 2 at (120,200) and page at z 2 at (200,120).
     */
    private static String point(String type, String name, String infos, String coordY, String coordZ) {
        return "<annotation annotType=\"" + type + "\" annotName=\"" + name + "\" annotNode=\"" + name + "\" idNode=\"a\" annotInfos=\""
                + infos + "\" coordX=\"5\" coordY=\"" + coordY + "\" coordZ=\"" + coordZ + "\"/>";
    }

    /** A quad ahead and below the centre of the view: x from 100 to 300, y from 260 to 360. */
    private static String polygon(String key, String scene, int isImage, String file) {
        // All four corners sit at x 1, with y from 0.5 to -0.5 and z from -0.8 to -0.3; isImage 1
        // gives a photo polygon and 0 a video one.
        return "<annotation annotType=\"annotationImageVideo\" annotName=\"" + key + "\" idNode=\"" + scene + "\" isPolygonAnnot=\"1\""
                + " isImage=\"" + isImage + "\" isClickable=\"1\" annotInfos=\"" + file + "\""
                + " coordX1=\"1\" coordY1=\"0.5\" coordZ1=\"-0.8\" coordX2=\"1\" coordY2=\"-0.5\" coordZ2=\"-0.8\""
                + " coordX3=\"1\" coordY3=\"-0.5\" coordZ3=\"-0.3\" coordX4=\"1\" coordY4=\"0.5\" coordZ4=\"-0.3\"/>";
    }

    /** A diamond above the centre of the hall's view, its corners from the bottom (200,140) up to the top (200,20). */
    private static final String diamond = "<annotation annotType=\"annotationImageVideo\" annotName=\"diamond\" idNode=\"b\" isPolygonAnnot=\"1\""
            + " isImage=\"0\" isClickable=\"1\" annotInfos=\"clip.mp4\" coordX1=\"1\" coordY1=\"0\" coordZ1=\"0.3\" coordX2=\"1\" coordY2=\"0.3\""
            + " coordZ2=\"0.6\" coordX3=\"1\" coordY3=\"0\" coordZ3=\"0.9\" coordX4=\"1\" coordY4=\"-0.3\" coordZ4=\"0.6\"/>";

    /**
     * Both are set by open() and read by every test and helper that follows it.
     */
    private PanoramaActivity activity;
    private PanoramaRenderer renderer;

    /**
     * photoFile becomes the info of the cap annotation, which chooses what its caption shows.
     */
    private void open(String photoFile) throws Exception {
        // Scene a starts facing angle 0/0 with a 90 degree field of view; cap, capv, site, page
        // and poly belong to scene a, while vpoly and diamond belong to scene b.
        String config = "<config output=\"player\">" + Tours.faces
                + "<icons family=\"x\" size=\"48\" type=\"0\" position=\"0\"/><logo file=\"logo.jpg\" position=\"1\"/>"
                + "<startpoint id=\"a\" angleH=\"0\" angleV=\"0\" baseFov=\"90\"/><crosspoints>"
                + "<crosspoint id=\"a\" versionType=\"0\"><label>Room</label><frame coordX=\"0\" coordY=\"0\" coordZ=\"0\"/></crosspoint>"
                + "<crosspoint id=\"b\" versionType=\"0\"><label>Hall</label><frame coordX=\"0\" coordY=\"0\" coordZ=\"0\"/></crosspoint></crosspoints>"
                + point("captionAnnot", "cap", photoFile, "0", "0") + point("captionAnnot", "capv", "clip.mp4", "-2", "0")
                + point("onlineWebsite", "site", "www.example.org", "2", "0") + point("customAnnot", "page", "", "0", "2")
                + polygon("poly", "a", 1, "photo.jpg") + polygon("vpoly", "b", 0, "clip.mp4") + diamond + "</config>";
        // A LinkedHashMap writes the zip entries in the order they are put here.
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("assets/ivisit3d.xml", config.getBytes("UTF-8"));
        // The photo is 6 by 3 pixels, so the image screen's bitmap width of 6 proves this file was
        // loaded.
        entries.put("assets/annotations/photo.jpg", Tours.jpeg(6, 3, Color.ORANGE));
        entries.put("assets/annotations/logo.jpg", Tours.jpeg(10, 5, Color.WHITE));
        entries.put("assets/annotations/cap.html", "<p>A photo</p>".getBytes("UTF-8"));
        entries.put("assets/annotations/capv.html", "<p>A film</p>".getBytes("UTF-8"));
        entries.put("assets/annotations/page.html", "<p>Custom</p>".getBytes("UTF-8"));
        // The clip is 64 zero bytes; tests that need it to play register it with ShadowMediaPlayer
        // first.
        entries.put("assets/annotations/clip.mp4", new byte[64]);
        Tours.zip(new File(Tours.appFolder(), "villa.pno"), entries);
        activity = PanoramaTest.open("villa.pno");
        // Drawing one frame fills the renderer's touch targets and polygon references that the
        // tests read.
        renderer = PanoramaTest.draw();
    }

    /**
     * Taps at a screen point in the 400 x 400 view.
     */
    private void tap(int x, int y) {
        View view = PanoramaActivity.renderer;
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 20 ms after the down at the same point, so the view sees a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, x, y, 0));
        // Running the main looper for 400 ms lets work the tap posted run before the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Fails unless the next activity started for result is of the given type, then builds it from
     * that intent through create, start and resume.
     */
    private <T extends android.app.Activity> T next(Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void captionWithAnImageOpensItsScreenOrTheToastWhenMissing() throws Exception {
        open("photo.jpg");
        assertEquals(MarkerKind.kPoint_Annotation, renderer.touchTargets.get("cap").target);
        tap(200, 200);
        AnnotationImageActivity image = next(AnnotationImageActivity.class);
        // The 6 matches the width of photo.jpg, so the image came from the extracted archive.
        assertEquals(6, ((android.graphics.drawable.BitmapDrawable) ((ImageView) image.findViewById(R.id.annotation_image)).getDrawable()).getBitmap().getWidth());
        WebView caption = image.findViewById(R.id.annotation_image_webView_html_text);
        assertTrue(shadowOf(caption).getLastLoadedUrl().endsWith("/cap.html"));

        ((AnnotationLoader) PanoramaActivity.panorama).annotationsByName.get("cap").info = "gone.jpg";
        tap(200, 200);
        assertEquals("Can not find the annotation image gone.jpg", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void captionWithAVideoKeepsItsPositionOverARotation() throws Exception {
        open("photo.jpg");
        // capv lies at y -2, right of the centre, and its info names the clip, so the tap opens
        // the video screen.
        tap(280, 200);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<AnnotationVideoActivity> controller = Robolectric.buildActivity(AnnotationVideoActivity.class, intent).setup();
        VideoView video = controller.get().findViewById(R.id.annotation_video);
        assertTrue(shadowOf(video).getVideoPath().endsWith("/clip.mp4"));
        WebView caption = controller.get().findViewById(R.id.annotation_video_webView_html_text);
        assertTrue(shadowOf(caption).getLastLoadedUrl().endsWith("/capv.html"));
        // The position of 1500 ms must survive recreate(), which rebuilds the activity as after a
        // rotation.
        video.seekTo(1500);
        video = controller.recreate().get().findViewById(R.id.annotation_video);
        assertEquals(1500, video.getCurrentPosition());

        // a video that cannot be played closes the loading dialog
        assertTrue(controller.get().progressDialog.isShowing());
        // An unknown media error from the player must hide the loading dialog.
        shadowOf(video).getOnErrorListener().onError(null, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(controller.get().progressDialog.isShowing());
    }

    @Test
    public void websiteOpensWithHttpAndHandsItToTheBrowser() throws Exception {
        open("photo.jpg");
        tap(120, 200);
        AnnotationWebsiteActivity site = next(AnnotationWebsiteActivity.class);
        WebView web = site.findViewById(R.id.annotation_website);
        assertEquals("http://www.example.org", shadowOf(web).getLastLoadedUrl());
        // Choosing open in browser passes the same URL on and finishes the screen.
        site.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.open_in_browser));
        assertEquals("http://www.example.org", shadowOf(site).getNextStartedActivity().getDataString());
        assertTrue(site.isFinishing());

        // A blank URL extra makes the website screen finish right after setup.
        Intent empty = new Intent(activity, AnnotationWebsiteActivity.class).putExtra("annotationWebPageURL", new String(""));
        assertTrue(Robolectric.buildActivity(AnnotationWebsiteActivity.class, empty).setup().get().isFinishing());
    }

    @Test
    public void customAnnotationShowsItsPageInAPopup() throws Exception {
        open("photo.jpg");
        // The page annotation lies above the centre at z 2, and a tap there opens a popup rather
        // than a new screen.
        tap(200, 120);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        WebView page = popup.getContentView().findViewById(R.id.annotation_website);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/page.html"));
        popup.dismiss();

        // With its extracted page deleted, the same tap must not leave a popup showing.
        new File(((AnnotationLoader) PanoramaActivity.panorama).assetPath("page.html")).delete();
        tap(200, 120);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void customActivityShowsAnExtractedPage() throws Exception {
        open("photo.jpg");
        Intent intent = new Intent(activity, AnnotationCustomActivity.class).putExtra("annotationLocalHtmlFileName", "page.html");
        AnnotationCustomActivity custom = Robolectric.buildActivity(AnnotationCustomActivity.class, intent).setup().get();
        WebView web = custom.findViewById(R.id.annotation_website);
        assertEquals("file:///" + ((AnnotationLoader) PanoramaActivity.panorama).assetPath("page.html"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void polygonsArePickedInsideTheirOutlineWithMediaForTheSceneOnly() throws Exception {
        open("photo.jpg");
        // Only scene a's polygon is registered; vpoly belongs to scene b.
        assertEquals(MarkerKind.kPolygon_Annotation, renderer.targetRefs.get("poly").target);
        assertNull(renderer.targetRefs.get("vpoly"));
        assertEquals("poly", renderer.pickAt(new Point(200, 330)));
        // x 320 lies right of the quad's edge at 300, so nothing is picked.
        assertNull(renderer.pickAt(new Point(320, 330)));
        assertNotNull(renderer.textureCache.textureIds.get("photo.jpg"));
        // An image polygon gets a cached texture and no media player.
        assertNull(renderer.polygons.get("poly").player);

        String clip = ((AnnotationLoader) PanoramaActivity.panorama).assetPath("clip.mp4");
        // Registering the clip's path with the media player shadow lets the 64-byte file be
        // prepared as a one-second video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity.selectNode("b", null);
        // A redraw is needed after the scene change before the targets, polygons and texture cache
        // reflect scene b.
        renderer.onDrawFrame(null);
        assertNull(renderer.targetRefs.get("poly"));
        assertNotNull(renderer.polygons.get("vpoly").player);
        // Leaving scene a drops poly's photo texture from the cache.
        assertTrue(renderer.textureCache.textureIds.isEmpty());
        assertEquals("vpoly", renderer.pickAt(new Point(200, 300)));
    }

    @Test
    public void aPolygonIsPickedBelowACornerThatLoweredItsTop() throws Exception {
        open("photo.jpg");
        String clip = ((AnnotationLoader) PanoramaActivity.panorama).assetPath("clip.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity.selectNode("b", null);
        renderer.onDrawFrame(null);
        // The point (200,120) lies between the diamond's bottom corner at y 140 and its top at y
        // 20, so the pick must find it.
        assertEquals("diamond", renderer.pickAt(new Point(200, 120)));
    }

    @Test
    public void leavingTheTourDeletesTheExtractedFiles() throws Exception {
        open("photo.jpg");
        File page = new File(((AnnotationLoader) PanoramaActivity.panorama).assetPath("page.html"));
        assertTrue(page.exists());
        // Going back from the tour finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Pausing, stopping and destroying the activity must delete the extracted page and the
        // cache's temp folder.
        PanoramaTest.controller.pause().stop().destroy();
        assertFalse(page.exists());
        assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "temp").exists());
    }
}
