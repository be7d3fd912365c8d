package com.elmedor.ivisit3d;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;

import samples.SamplesServer;

@RunWith(RobolectricTestRunner.class)
public class SamplesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SamplesServer server;
    private iVisit3DActivity main;

    @Before
    public void setUp() throws Exception {
        try (OutputStream out = new FileOutputStream(folder.newFile("My Tour.pno"))) {
            out.write(new byte[5767168]);
        }
        Tours.vro(new File(folder.getRoot(), "chair.vro"), 1, 1, "chair");
        server = new SamplesServer(folder.getRoot(), 0);
        proxyTo(server.port());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.setupActivity(iVisit3DActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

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
        Tours.await(() -> list(activity).getAdapter() != null && list(activity).getCount() == 2);
        HashMap<String, String> tour = activity.items.get(activity.items.get(0).get("name").equals("My Tour.pno") ? 0 : 1);
        assertEquals("5.5 MB", tour.get("size"));
        assertTrue(tour.get("url").endsWith("/android/files/My%20Tour.pno"));

        android.widget.ListAdapter first = list(activity).getAdapter();
        shadowOf(activity).clickMenuItem(android.view.Menu.NONE);
        Tours.await(() -> list(activity).getAdapter() != first && list(activity).getCount() == 2);
        assertEquals(2, activity.items.size());
    }

    @Test
    public void withoutNetworkTheImportShowsItsToast() {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(main).clickMenuItem(1);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingASampleDownloadsItIntoTheAppFolder() {
        SamplesActivity activity = openSamples();
        Tours.await(() -> list(activity).getAdapter() != null && list(activity).getCount() == 2);
        int position = activity.items.get(0).get("name").equals("My Tour.pno") ? 0 : 1;
        list(activity).performItemClick(null, position, position);
        assertEquals(activity.getString(R.string.startingdownload), ShadowToast.getTextOfLatestToast());
        ProgressBar progress = activity.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        File saved = new File(Tours.appFolder(), "My Tour.pno");
        Tours.await(() -> progress.getVisibility() == View.INVISIBLE);
        assertEquals(100, progress.getProgress());
        assertEquals(5767168, saved.length());
        assertEquals(activity.getString(R.string.downloadcomplete), ShadowToast.getTextOfLatestToast());

        shadowOf(main).clickMenuItem(4);
        assertEquals("My Tour.pno", main.fileList.get(0).get("name"));
    }

    @Test
    public void serverDownLeavesAnEmptyListAndOtherAnswersAreXmlErrors() throws Exception {
        server.stop();
        SamplesActivity activity = openSamples();
        Tours.await(() -> list(activity).getAdapter() != null);
        assertEquals(0, list(activity).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewNoFileListPanoToDownload).getVisibility());
        assertEquals("connection_error", new SampleLoader(activity).loadSamples("http://samples.viewer-host.example/android/contenu.php"));

        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", exchange -> {
            byte[] body = "<html><body>moved</body></html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        html.start();
        proxyTo(html.getAddress().getPort());
        try {
            assertEquals("xml_error", new SampleLoader(activity).loadSamples("http://samples.viewer-host.example/android/contenu.php"));
        } finally {
            html.stop(0);
        }
    }
}
