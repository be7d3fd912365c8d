/*
 * Checks the screen that lists and downloads sample tours against a local SamplesServer. That
 * server serves a temporary folder holding a 5767168-byte tour and a one-frame chair object. setUp
 * routes the app's HTTPS requests to it and starts the main activity, and tearDown stops the
 * server and undoes the routing. Each test opens the samples screen through the main menu, waits
 * with Tours.await for the list that loads in the background, and then checks rows, refresh,
 * downloads or error answers.
 */
package com.elmedor.ivisit3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.FileUtils;

import samples.SamplesServer;

@RunWith(RobolectricTestRunner.class)
public class SamplesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SamplesServer server;
    private iVisit3DActivity main;

    @Before
    public void setUp() throws Exception {
        // 5767168 bytes is 5.5 × 1048576, so the list must show "5.5 MB"; the content is all zeros
        // because only the length is checked.
        try (OutputStream out = new FileOutputStream(folder.newFile("My Tour.pno"))) {
            out.write(new byte[5767168]);
        }
        // A second sample gives the list two rows, and a later test removes this file from the
        // server.
        Tours.vro(new File(folder.getRoot(), "chair.vro"), 1, 1, "chair");
        server = new SamplesServer(folder.getRoot(), 0);
        // With https.proxyHost and https.proxyPort set, the JVM sends HTTPS requests, including
        // those to the sample host's URL, through the local server. tearDown clears these
        // properties so later tests are not routed to a stopped port.
        System.setProperty("https.proxyHost", "127.0.0.1");
        // The proxy port is read back from the server, not taken from the 0 passed to its
        // constructor.
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
        // The permission is granted before setupActivity runs the main activity's creation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.setupActivity(iVisit3DActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /**
     * Menu item 1 of the main screen starts the samples screen only while a network is active, as
     * the no-network test shows. The started intent is passed on so the new activity gets its
     * extras.
     */
    private SamplesActivity openSamples() {
        shadowOf(main).clickMenuItem(1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SamplesActivity.class, intent).setup().get();
    }

    private static ListView list(SamplesActivity activity) {
        return activity.findViewById(R.id.listViewPanoToDownload);
    }

    @Test
    public void importListsTheSamplesWithTheirSizeAndRefreshDoesNotDoubleThem() {
        SamplesActivity activity = openSamples();
        // Rows come from a background load, so the test waits for two of them; their order is not
        // fixed, so the index is chosen by name.
        Tours.await(() -> list(activity).getAdapter() != null && list(activity).getCount() == 2);
        HashMap<String, String> tour = activity.items.get(activity.items.get(0).get("name").equals("My Tour.pno") ? 0 : 1);
        assertEquals("5.5 MB", tour.get("size"));
        // The space in the file name is percent-encoded in the URL.
        assertEquals("https://samples.viewer-host.example/android/files/My%20Tour.pno", tour.get("url"));

        android.widget.ListAdapter first = list(activity).getAdapter();
        List<Runnable> pending = new ArrayList<>();
        // Background tasks are queued instead of run, so the screen can be checked before the
        // refresh's load finishes.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        // Menu.NONE is the refresh item here.
        shadowOf(activity).clickMenuItem(android.view.Menu.NONE);
        // the rows on screen stay until the new list is shown
        assertEquals(2, first.getCount());
        // This runs the queued load. A new adapter must then appear, still with two rows rather
        // than four.
        pending.remove(0).run();
        Tours.await(() -> list(activity).getAdapter() != first && list(activity).getCount() == 2);
        assertEquals(2, activity.items.size());
    }

    @Test
    public void withoutNetworkTheImportShowsItsToast() {
        // With no active network, menu item 1 starts no activity and only shows the no_connection
        // toast.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(main).clickMenuItem(1);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingASampleDownloadsItIntoTheAppFolder() throws Exception {
        SamplesActivity activity = openSamples();
        Tours.await(() -> list(activity).getAdapter() != null && list(activity).getCount() == 2);
        int position = activity.items.get(0).get("name").equals("My Tour.pno") ? 0 : 1;
        // the app folder is made for the download where it is missing
        FileUtils.deleteDirectory(Tours.appFolder());
        list(activity).performItemClick(null, position, position);
        assertEquals(activity.getString(R.string.startingdownload), ShadowToast.getTextOfLatestToast());
        ProgressBar progress = activity.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        File saved = new File(Tours.appFolder(), "My Tour.pno");
        // The bar goes invisible when the download ends; by then it must read 100, and the saved
        // file must hold all 5767168 bytes.
        Tours.await(() -> progress.getVisibility() == View.INVISIBLE);
        assertEquals(100, progress.getProgress());
        assertEquals(5767168, saved.length());
        assertEquals(activity.getString(R.string.downloadcomplete), ShadowToast.getTextOfLatestToast());

        // This is menu item 4 of the main screen; afterwards its fileList must show the downloaded
        // tour as the first row.
        shadowOf(main).clickMenuItem(4);
        assertEquals("My Tour.pno", main.fileList.get(0).get("name"));

        // a sample gone from the server is reported, not shown as downloaded
        new File(folder.getRoot(), "chair.vro").delete();
        // 1 - position picks the other row, chair.vro, whose file was just removed from the served
        // folder.
        list(activity).performItemClick(null, 1 - position, 1 - position);
        Tours.await(() -> progress.getVisibility() == View.INVISIBLE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.download_failed)));
        assertFalse(new File(Tours.appFolder(), "chair.vro").exists());
    }

    @Test
    public void serverDownLeavesAnEmptyListAndOtherAnswersAreXmlErrors() throws Exception {
        // The server is stopped before the samples screen opens, so the screen's first load cannot
        // connect.
        server.stop();
        SamplesActivity activity = openSamples();
        Tours.await(() -> list(activity).getAdapter() != null);
        assertEquals(0, list(activity).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewNoFileListPanoToDownload).getVisibility());
        // SampleLoader, called directly, reports the same failure by returning the string
        // "connection_error".
        assertEquals("connection_error", new SampleLoader(activity).loadSamples("https://samples.viewer-host.example/android/contenu.php"));

        // Port 0 lets the JDK server pick a free port. The URL is plain http, so the https proxy
        // properties do not send it to the stopped SamplesServer.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", exchange -> {
            byte[] body = "<html><body>moved</body></html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        html.start();
        try {
            // A 200 answer whose body is HTML rather than the sample XML gives "xml_error".
            assertEquals("xml_error", new SampleLoader(activity).loadSamples("http://127.0.0.1:" + html.getAddress().getPort() + "/"));
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave its port
            // bound.
            html.stop(0);
        }
    }
}
