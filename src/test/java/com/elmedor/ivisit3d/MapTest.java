/*
 * Checks the map screen that a panorama opens from its menu. Map pictures sit in a tour under
 * assets/special; each either carries its bounds in the IPTC fields that map() writes or is
 * declared by a plan element in the tour's XML. MapActivity pages through the maps with a pager
 * and gives each page markers for the scenes whose coordinates fall inside its bounds. A tap on a
 * marker finishes with result code 100 and that scene's nodeID, which PanoramaActivity uses to
 * switch scenes. The tours are built from the PanoramaTest configurations and opened through
 * PanoramaTest.open.
 */
package com.elmedor.ivisit3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /** An 800 x 800 JPEG map whose IPTC Language Identifier and Image Orientation hold its corners. */
    static byte[] map(String topLeft, String bottomRight) {
        // Each IPTC dataset is written as the tag byte, record 2, the dataset number, a two-byte
        // big-endian length and then the ASCII value.
        ByteArrayOutputStream iptc = new ByteArrayOutputStream();
        for (Object[] field : new Object[][] { { 135, topLeft }, { 131, bottomRight } }) {
            byte[] value = ((String) field[1]).getBytes(StandardCharsets.US_ASCII);
            iptc.write(0x1C);
            iptc.write(2);
            iptc.write((Integer) field[0]);
            iptc.write(value.length >> 8);
            iptc.write(value.length);
            iptc.write(value, 0, value.length);
        }
        ByteArrayOutputStream app13 = new ByteArrayOutputStream();
        // The APP13 body is this header string, then a resource header whose last two bytes hold
        // the IPTC block's length, then the block itself.
        byte[] header = "Photoshop 3.0\0008BIM".getBytes(StandardCharsets.US_ASCII);
        app13.write(header, 0, header.length);
        byte[] resource = { 0x04, 0x04, 0, 0, 0, 0, (byte) (iptc.size() >> 8), (byte) iptc.size() };
        app13.write(resource, 0, resource.length);
        app13.write(iptc.toByteArray(), 0, iptc.size());
        // The padding keeps the body at an even length.
        if (app13.size() % 2 == 1) {
            app13.write(0);
        }
        byte[] jpeg = Tours.jpeg(800, 800, Color.LIGHT_GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The first two bytes of the JPEG are its start-of-image marker; the APP13 segment goes
        // right after them, ahead of every other segment.
        out.write(jpeg, 0, 2);
        // A JPEG segment length counts its own two bytes, hence size + 2, written big-endian.
        out.write(new byte[] { (byte) 0xFF, (byte) 0xED, (byte) ((app13.size() + 2) >> 8), (byte) (app13.size() + 2) }, 0, 4);
        out.write(app13.toByteArray(), 0, app13.size());
        out.write(jpeg, 2, jpeg.length - 2);
        return out.toByteArray();
    }

    /**
     * Menu item 5 starts the map for a result; MapActivity is then built here from that same
     * intent.
     */
    private static MapActivity openMap(PanoramaActivity panorama) {
        shadowOf(panorama).clickMenuItem(5);
        Intent intent = shadowOf(panorama).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MapActivity.class, intent).setup().get();
    }

    /** Taps the square map shown centred in the view, at the fraction of its width and height. */
    private static void tapAt(ImageView image, float fx, float fy) {
        // Example: a 400 x 600 view gives side 400 and offsets (0, 100), so (0.5, 0.75) lands at
        // (200, 400).
        int side = Math.min(image.getWidth(), image.getHeight());
        float x = (image.getWidth() - side) / 2f + fx * side, y = (image.getHeight() - side) / 2f + fy * side;
        long start = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the gesture's delayed tap handling run before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Sorted so the assertions do not depend on marker order.
     */
    private static List<String> keys(List<Marker> markers) {
        List<String> keys = new ArrayList<>();
        for (Marker marker : markers) {
            keys.add(marker.key);
        }
        java.util.Collections.sort(keys);
        return keys;
    }

    @Test
    public void twoMapsEachWithTheHotspotsInsideItsBoundsAndFloor() throws Exception {
        // Adds Attic at height 5, inside only the upstairs bounds of 3 to 6, and Shed at y 50,
        // outside both maps, so Shed gets no marker.
        String config = PanoramaTest.artlantis.replace("</crosspoints>",
                "<crosspoint id=\"3\"><label>Attic</label><frame coordX=\"0\" coordY=\"0\" coordZ=\"5\"/></crosspoint>"
                + "<crosspoint id=\"4\"><label>Shed</label><frame coordX=\"0\" coordY=\"50\" coordZ=\"0\"/></crosspoint></crosspoints>");
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("assets/ivisit3d.xml", config.getBytes("UTF-8"));
        entries.put("assets/n_f1_s.jpg", Tours.jpeg(4, 4, Color.CYAN));
        entries.put("assets/special/p_ground.jpg", map("-10 -10 0", "10 10 3"));
        entries.put("assets/special/p_upstairs.jpg", map("-10 -10 3", "10 10 6"));
        Tours.zip(new File(Tours.appFolder(), "house.pno"), entries);
        PanoramaActivity panorama = PanoramaTest.open("house.pno");
        MapActivity map = openMap(panorama);

        assertEquals(2, map.pager.getAdapter().getCount());
        // The test does not assume the order of the maps; it finds the ground page by its name.
        int ground = PanoramaActivity.panorama.getSpecialName(0).equals("ground") ? 0 : 1;
        // Hall and Kitchen, both at height 0, fall within the ground map's height range of 0 to 3.
        assertEquals(java.util.Arrays.asList("1", "2"), keys(map.panorama.getPhotoAt(ground).markers));
        assertEquals(java.util.Arrays.asList("3"), keys(map.panorama.getPhotoAt(1 - ground).markers));
        TextView name = map.pager.getChildAt(0).findViewById(R.id.map_name);
        // The first pager child shows the name of the page the pager is on.
        assertEquals(PanoramaActivity.panorama.getSpecialName(map.pager.getCurrentItem()), name.getText().toString());

        // The kitchen lies at (0, 5) of the ground map, 20 x 20 units: at (0.5, 0.75) of the image.
        map.pager.setCurrentItem(ground, false);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = null;
        for (int i = 0; i < map.pager.getChildCount(); i++) {
            View page = map.pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.map_name)).getText().toString().equals("ground")) {
                image = page.findViewById(R.id.map_image);
            }
        }
        // The point near the top-left corner hits no marker, so the screen stays open.
        tapAt(image, 0.1f, 0.1f);
        assertTrue(!map.isFinishing());
        tapAt(image, 0.5f, 0.75f);
        assertTrue(map.isFinishing());
        // A marker tap finishes the screen with result code 100 and the scene key as nodeID.
        assertEquals(100, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals("2", result.getStringExtra("nodeID"));

        // Feeding the result back to the panorama switches it to the kitchen.
        shadowOf(panorama).receiveResult(new Intent(panorama, MapActivity.class), 100, result);
        assertEquals("Kitchen", panorama.getSupportActionBar().getTitle());
    }

    @Test
    public void anEditorPlanShowsTheScenesOfItsLevel() throws Exception {
        // Moves the garden to height 3, the top of the plan's range, and adds a plan that names
        // level.jpg and gives its corners as child elements. The plan's planName becomes the page
        // title.
        String config = PanoramaTest.editor.replace("coordZ=\"0\"/></crosspoint>\n", "")
                .replace("<label>Garden</label><frame coordX=\"5\" coordY=\"0\" coordZ=\"0\"/>", "<label>Garden</label><frame coordX=\"5\" coordY=\"0\" coordZ=\"3\"/>")
                .replace("</config>", "<plan fileName=\"level.jpg\" planName=\"Garden level\"><topLeft coordX=\"-10\" coordY=\"-10\" coordZ=\"0\"/>"
                        + "<bottomRight coordX=\"10\" coordY=\"10\" coordZ=\"3\"/></plan></config>");
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("assets/ivisit3d.xml", config.getBytes("UTF-8"));
        entries.put("assets/special/level.jpg", Tours.jpeg(40, 40, Color.WHITE));
        Tours.zip(new File(Tours.appFolder(), "villa.pno"), entries);
        MapActivity map = openMap(PanoramaTest.open("villa.pno"));
        assertEquals(1, map.pager.getAdapter().getCount());
        assertEquals("Garden level", ((TextView) map.pager.getChildAt(0).findViewById(R.id.map_name)).getText().toString());
        // Only the garden's key is expected on the plan's page.
        assertEquals(java.util.Arrays.asList("c"), keys(map.panorama.getPhotoAt(0).markers));
    }

    @Test
    public void aPhotoWhoseIptcFieldsHoldOrdinaryTextIsAMapWithoutCorners() throws Exception {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("assets/ivisit3d.xml", PanoramaTest.artlantis.getBytes("UTF-8"));
        entries.put("assets/n_f1_s.jpg", Tours.jpeg(4, 4, Color.CYAN));
        // "en" and "P" are plain text rather than corner coordinates, yet the picture still makes
        // one map page.
        entries.put("assets/special/p_photo.jpg", map("en", "P"));
        Tours.zip(new File(Tours.appFolder(), "house.pno"), entries);
        MapActivity map = openMap(PanoramaTest.open("house.pno"));
        assertEquals(1, map.pager.getAdapter().getCount());
    }

    @Test
    public void aTourWithoutMapsHasNoMapItem() throws Exception {
        PanoramaActivity panorama = PanoramaTest.openArtlantis();
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu();
        panorama.onCreateOptionsMenu(menu);
        // The tour that openArtlantis writes gets item 1, the thumbnails, but no item 5, the map.
        assertNotNull(menu.findItem(1));
        assertNull(menu.findItem(5));
    }
}
