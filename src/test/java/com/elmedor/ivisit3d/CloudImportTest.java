/*
 * Drives the two cloud import screens end to end under Robolectric. Each test opens the main
 * activity and picks an import item from its options menu. It then builds DropBoxActivity or
 * BoxActivity from the intent that item launched and checks how that screen lists the iVisit360
 * folder and downloads a tapped file into Tours.appFolder(). The folder roots come from the
 * dropbox.root and box.root system properties, which setUp points at a temporary folder holding
 * one chair.vro and tearDown clears. Downloads are confirmed back on the main screen by a rescan,
 * so main must be started before any import screen.
 */
package com.elmedor.ivisit3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Dropbox and Box imports, each on its stand-in's local folder. */
@RunWith(RobolectricTestRunner.class)
public class CloudImportTest {
    /**
     * Created fresh for each test, so the listed folder starts with only the one chair.vro that
     * setUp writes.
     */
    @Rule
    public TemporaryFolder account = new TemporaryFolder();
    private iVisit3DActivity main;

    @Before
    public void setUp() throws Exception {
        Tours.vro(new File(account.getRoot(), "iVisit360/chair.vro"), 2, 1, "chair");
        // Set before any import screen is built; tests that need a missing folder overwrite the
        // property afterwards, before their listing runs.
        System.setProperty("dropbox.root", account.getRoot().getPath());
        System.setProperty("box.root", account.getRoot().getPath());
        // Granted before the main activity starts, so it can scan and write its app folder without
        // going through the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.setupActivity(iVisit3DActivity.class);
    }

    @After
    public void tearDown() {
        // Cleared so later test classes in the same JVM do not list this test's temporary folder.
        System.clearProperty("dropbox.root");
        System.clearProperty("box.root");
    }

    /**
     * Clicks the main screen's menu item with the given id and returns the intent it launched; ids
     * 2 and 3 open the two import screens in these tests.
     */
    private Intent importItem(int id) {
        shadowOf(main).clickMenuItem(id);
        return shadowOf(main).getNextStartedActivity();
    }

    private static ListView list(android.app.Activity activity) {
        return activity.findViewById(R.id.listViewPanoToDownload);
    }

    /**
     * The download completes asynchronously, so this waits until the file exists in the app folder
     * and the progress bar is hidden. A rescan through main's menu item 4 must then list chair.vro
     * first.
     */
    private void assertDownloaded(android.app.Activity activity) {
        ProgressBar progress = activity.findViewById(R.id.progress);
        Tours.await(() -> new File(Tours.appFolder(), "chair.vro").exists() && progress.getVisibility() == View.INVISIBLE);
        assertEquals(100, progress.getProgress());
        assertEquals(activity.getString(R.string.downloadcomplete), ShadowToast.getTextOfLatestToast());
        shadowOf(main).clickMenuItem(4);
        assertEquals("chair.vro", main.fileList.get(0).get("name"));
    }

    @Test
    public void dropboxListsTheAppFolderAndDownloadsATappedFile() {
        DropBoxActivity activity = Robolectric.buildActivity(DropBoxActivity.class, importItem(2)).setup().get();
        assertEquals("Dropbox/iVisit360", activity.getSupportActionBar().getTitle());
        // The adapter is set only once the listing finishes, so the test waits for it rather than
        // reading the list at once.
        Tours.await(() -> list(activity).getAdapter() != null);
        assertEquals(1, list(activity).getCount());
        Map<?, ?> row = (Map<?, ?>) list(activity).getItemAtPosition(0);
        assertEquals("chair.vro", row.get("name"));
        // The generated file is small enough to print as 0.0 MB at one decimal place.
        assertEquals("0.0 MB", row.get("size"));

        // The toast ends with the remote path: a leading slash, the folder and the file name.
        list(activity).performItemClick(null, 0, 0);
        assertEquals(activity.getString(R.string.startingdownload) + " /iVisit360/chair.vro", ShadowToast.getTextOfLatestToast());
        assertDownloaded(activity);
    }

    @Test
    public void dropboxMissingOrEmptyFolderLeavesTheScreenUsable() {
        // Points the root at a path that was never created, after setUp, so the listing cannot
        // find /iVisit360.
        System.setProperty("dropbox.root", new File(account.getRoot(), "nowhere").getPath());
        DropBoxActivity activity = Robolectric.buildActivity(DropBoxActivity.class, importItem(2)).setup().get();
        Tours.await(() -> list(activity).getAdapter() != null);
        assertEquals(0, list(activity).getCount());
        assertEquals("Path '/iVisit360' not found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewNoFileListPanoToDownload).getVisibility());
        // Back must still finish the screen after a failed listing.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boxListsAfterItsDialogAndDownloadsATappedFile() {
        ActivityController<BoxActivity> controller = Robolectric.buildActivity(BoxActivity.class, importItem(3)).setup();
        BoxActivity activity = controller.get();
        // BoxActivity shows a progress dialog while it lists; the next assert checks that the
        // dialog is gone once the adapter appears.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Tours.await(() -> list(activity).getAdapter() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Map<?, ?> row = (Map<?, ?>) list(activity).getItemAtPosition(0);
        assertEquals("chair.vro", row.get("name"));
        assertEquals("0.0 MB", row.get("size"));

        // After a recreate, as a configuration change would do, the new instance must still show
        // the one row and be able to download it.
        BoxActivity rotated = controller.recreate().get();
        assertEquals(1, list(rotated).getCount());
        list(rotated).performItemClick(null, 0, 0);
        assertDownloaded(rotated);
    }

    @Test
    public void boxRefreshChangeAccountAndCancel() {
        ActivityController<BoxActivity> controller = Robolectric.buildActivity(BoxActivity.class, importItem(3)).setup();
        Tours.await(() -> list(controller.get()).getAdapter() != null);
        List<Runnable> pending = new ArrayList<>();
        // From here on, every AsyncTask goes into pending instead of running, so the test decides
        // when each task runs. Menu items 0 and 1 each queue one task.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        shadowOf(controller.get()).clickMenuItem(0);
        // Recreated while the listing is still queued, the new instance must show the progress
        // dialog again.
        BoxActivity activity = controller.recreate().get();
        assertTrue(activity.progressDialog != null && activity.progressDialog.isShowing());
        // Running the queued task completes the listing, which clears progressDialog to null.
        pending.remove(0).run();
        Tours.await(() -> activity.progressDialog == null);
        assertEquals(1, list(activity).getCount());

        shadowOf(activity).clickMenuItem(1);
        // Until its task runs, item 1 leaves the work fragment in eDownloading.
        assertEquals(DownloadState.eDownloading, activity.workFragment.getDownloadState());
        pending.remove(0).run();
        Tours.await(() -> activity.workFragment.getDownloadState() == DownloadState.eDownloaded);
        assertEquals(1, activity.workFragment.files.size());

        shadowOf(activity).clickMenuItem(0);
        // The neutral button cancels the listing queued by item 0. The state stays eDownloaded and
        // the dialog field is cleared.
        activity.progressDialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs the main-looper messages the cancel posted, including its toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.listing_cancelled), ShadowToast.getTextOfLatestToast());
        assertEquals(DownloadState.eDownloaded, activity.workFragment.getDownloadState());
        assertEquals(null, activity.progressDialog);
    }

    @Test
    public void boxMissingOrEmptyFolderReportsAFailure() {
        // Leaves iVisit360 present but empty, a case reported with cannotGetPnoList.
        new File(account.getRoot(), "iVisit360/chair.vro").delete();
        BoxActivity activity = Robolectric.buildActivity(BoxActivity.class, importItem(3)).setup().get();
        Tours.await(() -> activity.workFragment.getDownloadState() == DownloadState.eDownloaded);
        assertEquals(activity.getString(R.string.cannotGetPnoList), ShadowToast.getTextOfLatestToast());

        // A missing folder instead gives a message that starts with "Folder not found".
        System.setProperty("box.root", new File(account.getRoot(), "nowhere").getPath());
        shadowOf(activity).clickMenuItem(0);
        Tours.await(() -> activity.workFragment.getDownloadState() == DownloadState.eDownloaded);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Folder not found"));
    }
}
