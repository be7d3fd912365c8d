/*
 * Exercises the main screen and the small screens around it under Robolectric: the splash delay,
 * the scan of the tour folder into fileList and the grid, search, the long-press actions,
 * deletion, sharing, About and Help. setUp writes a house.pno zip and an objects/chair.vro into an
 * iVisit3D folder on external storage. start() grants the storage permission and launches
 * iVisit3DActivity, which moves that folder's content into Tours.appFolder() and lists it. File
 * counts asserted after start() therefore include both fixture files.
 */
package com.elmedor.ivisit3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The folder the fixtures are written to; after start() it must no longer exist.
     */
    private File oldFolder;

    @Before
    public void setUp() throws Exception {
        oldFolder = new File(Environment.getExternalStorageDirectory(), "iVisit3D");
        // A LinkedHashMap keeps insertion order, so the zip entries are written in the order
        // listed.
        Map<String, byte[]> pno = new LinkedHashMap<>();
        // The preview is 40 x 20 so the width of the loaded bitmap can be checked. The zip holds
        // two t_ entries among its four, and the row reports 2 nodes.
        pno.put("assets/Preview.jpg", Tours.jpeg(40, 20, Color.BLUE));
        pno.put("assets/t_1.jpg", Tours.jpeg(4, 4, Color.RED));
        pno.put("assets/t_2.png", new byte[] { 1 });
        pno.put("assets/x", new byte[] { 1 });
        Tours.zip(new File(oldFolder, "house.pno"), pno);
        Tours.vro(new File(oldFolder, "objects/chair.vro"), 2, 1, "chair");
    }

    /**
     * Grants the permission first; refusedStoragePermissionShowsItsToast shows that without it the
     * activity lists no files.
     */
    private iVisit3DActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.setupActivity(iVisit3DActivity.class);
    }

    /**
     * Looks a file up by name because the order of fileList is not asserted; an absent name fails
     * the test at once.
     */
    private static int indexOf(iVisit3DActivity activity, String name) {
        for (int i = 0; i < activity.fileList.size(); i++) {
            if (activity.fileList.get(i).get("name").equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Acts as a long press on a grid cell. The menu item returns an AdapterContextMenuInfo for the
     * given position, and onContextItemSelected reads it to find the file.
     */
    private static boolean select(iVisit3DActivity activity, int itemId, int position) {
        final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
        return activity.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
    }

    @Test
    public void splashOpensTheMainScreenAfter600Ms() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // Advancing the main looper by 600 ms fires the splash screen's delayed start of the main
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(iVisit3DActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void listsToursOfTheRenamedFolderWithSizeNodesAndPreview() {
        iVisit3DActivity activity = start();
        // The old folder is gone and the nested chair.vro appears under the app folder, so the
        // whole folder moved, subfolders included.
        assertFalse(oldFolder.exists());
        assertTrue(new File(Tours.appFolder(), "objects/chair.vro").exists());
        // There are two rows, house.pno at the top level and chair.vro from objects/, so the scan
        // descends into subfolders.
        assertEquals(2, activity.fileList.size());

        GridView grid = activity.findViewById(R.id.gridViewPanoramas);
        View row = grid.getAdapter().getView(indexOf(activity, "house.pno"), null, grid);
        assertEquals("house.pno", ((TextView) row.findViewById(R.id.titre)).getText().toString());
        // The fixture files are only a few bytes, so the size reads 0.0 MB. The .pno row appends
        // its node count, while the .vro row below shows the size alone.
        assertEquals("0.0 MB, 2 nodes", ((TextView) row.findViewById(R.id.description)).getText().toString());
        final ImageView preview = row.findViewById(R.id.img);
        // The preview loads asynchronously; the test waits for a bitmap 20 pixels wide, half the
        // 40-pixel source width.
        Tours.await(() -> preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() == 20);

        View vroRow = grid.getAdapter().getView(indexOf(activity, "chair.vro"), null, grid);
        assertEquals("0.0 MB", ((TextView) vroRow.findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void refreshFindsNewFilesAndAnEmptyFolderShowsTheEmptyText() throws Exception {
        iVisit3DActivity activity = start();
        Tours.vro(new File(Tours.appFolder(), "lamp.vro"), 1, 1, "lamp");
        // Menu item 4 rescans and finds the new lamp.vro as a third row.
        shadowOf(activity).clickMenuItem(4);
        assertEquals(3, activity.fileList.size());

        // Deleting every listed file leaves only empty folders, so the rescan shows the empty-list
        // text and hides the grid.
        for (String name : new String[] { "house.pno", "objects/chair.vro", "lamp.vro" }) {
            new File(Tours.appFolder(), name).delete();
        }
        shadowOf(activity).clickMenuItem(4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewNoFile).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gridViewPanoramas).getVisibility());
    }

    @Test
    public void refusedStoragePermissionShowsItsToast() {
        // Started without granting the permission; the denial is then passed to the result
        // callback directly.
        iVisit3DActivity activity = Robolectric.setupActivity(iVisit3DActivity.class);
        activity.onRequestPermissionsResult(0, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals(activity.getString(R.string.NoAccesToStorage), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.fileList.isEmpty());
    }

    @Test
    public void searchFiltersByName() {
        iVisit3DActivity activity = start();
        GridView grid = activity.findViewById(R.id.gridViewPanoramas);
        // Matching ignores case, so CHAIR finds chair.vro. The filtered count is awaited rather
        // than read right after the call.
        activity.queryListener.onQueryTextChange("CHAIR");
        Tours.await(() -> grid.getAdapter().getCount() == 1);
        assertEquals("chair.vro", ((java.util.HashMap<?, ?>) grid.getAdapter().getItem(0)).get("name"));
        // An empty query brings back both rows.
        activity.queryListener.onQueryTextChange("");
        Tours.await(() -> grid.getAdapter().getCount() == 2);
    }

    @Test
    public void longPressOpensEachKindWithItsScreen() {
        iVisit3DActivity activity = start();
        // afficher on a .vro opens VrObjectActivity with the file's name and full path as extras;
        // the path shows the file kept its objects/ subfolder.
        select(activity, R.id.afficher, indexOf(activity, "chair.vro"));
        Intent vro = shadowOf(activity).getNextStartedActivity();
        assertEquals(VrObjectActivity.class.getName(), vro.getComponent().getClassName());
        assertEquals("chair.vro", vro.getStringExtra("fileName"));
        assertTrue(vro.getStringExtra("filePath").endsWith("iVisit360/objects/chair.vro"));

        // On a .pno, the same action opens PanoramaActivity instead.
        select(activity, R.id.afficher, indexOf(activity, "house.pno"));
        Intent pno = shadowOf(activity).getNextStartedActivity();
        assertEquals(PanoramaActivity.class.getName(), pno.getComponent().getClassName());
        assertEquals("house.pno", pno.getStringExtra("fileName"));
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndRescans() throws Exception {
        // A second .pno with a similar name, in a subfolder, checks that deleting house.pno
        // removes only that exact path.
        Tours.vro(new File(oldFolder, "objects/old house.pno"), 1, 1, "old");
        iVisit3DActivity activity = start();
        select(activity, R.id.supprimer, indexOf(activity, "house.pno"));
        // supprimer first shows a confirmation dialog and leaves the file in place until the
        // positive button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(new File(Tours.appFolder(), "house.pno").exists());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posted, including the rescan.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(Tours.appFolder(), "house.pno").exists());
        assertTrue(new File(Tours.appFolder(), "objects/old house.pno").exists());
        // Two rows remain: chair.vro and old house.pno.
        assertEquals(2, activity.fileList.size());
    }

    @Test
    public void shareOffersTheFileInAChooser() {
        iVisit3DActivity activity = start();
        select(activity, R.id.partager, indexOf(activity, "house.pno"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose stream URI ends with the file's path.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        android.net.Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString().endsWith("iVisit360/house.pno"));
        // a receiving app resolves the URI to the file
        try (android.database.Cursor file = activity.getContentResolver().query(stream, null, null, null, null)) {
            // The content provider must report a size equal to the file's length on disk.
            assertTrue(file.moveToFirst());
            assertEquals(new File(Tours.appFolder(), "house.pno").length(), file.getLong(file.getColumnIndex(android.provider.OpenableColumns.SIZE)));
        }
    }

    @Test
    public void aboutShowsNameVersionAndLinkAndOffersFeedbackRateShare() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        TextView info = about.findViewById(R.id.infoTv);
        assertTrue(info.getText().toString().startsWith("iVisit360\nVersion 1.0"));
        // The info text carries exactly one link.
        assertEquals(1, info.getUrls().length);
        assertEquals(about.getString(R.string.menu_title_info), about.getSupportActionBar().getTitle());

        // Menu items 0, 1 and 2 open a feedback mail, the store page for the package, and a share
        // of a text that names the package id.
        shadowOf(about).clickMenuItem(0);
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@app.example", mail.getData().getSchemeSpecificPart());
        shadowOf(about).clickMenuItem(1);
        assertEquals("market://details?id=com.elmedor.ivisit3d", shadowOf(about).getNextStartedActivity().getDataString());
        shadowOf(about).clickMenuItem(2);
        Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.elmedor.ivisit3d"));
    }

    @Test
    public void helpOpensFromTheMenuAndBackReturns() {
        iVisit3DActivity activity = start();
        // Menu item 6 starts HelpActivity. Robolectric does not launch it by itself, so the test
        // builds it from the recorded intent.
        shadowOf(activity).clickMenuItem(6);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        assertEquals(help.getString(R.string.help_text), ((TextView) help.findViewById(R.id.infoTv)).getText().toString());
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }
}
