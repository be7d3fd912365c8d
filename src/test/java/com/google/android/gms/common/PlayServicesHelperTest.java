/*
 * Checks through Robolectric that the helper b reports availability from whether the Play services
 * package is installed, hands out a store intent for codes 1 and 2, a settings intent for 3 and
 * none for other codes, and shows an update dialog that forwards cancellation to the caller's
 * listener.
 */
package com.google.android.gms.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void availabilityFollowsTheInstalledPackage() {
        // The package manager starts without com.google.android.gms, so 1 is expected; after
        // installPackage, 0 is expected.
        assertEquals(1, b.a().a(context));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(context.getPackageManager()).installPackage(info);
        assertEquals(0, b.a().a(context));
    }

    @Test
    public void resolutionIntentsOpenTheStoreOrTheSettings() {
        for (int code : new int[] { 1, 2 }) {
            Intent store = b.a().a(context, code, "tag");
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("com.google.android.gms", store.getData().getQueryParameter("id"));
            // Both codes build the same store link, so one loop checks the action, package id and
            // referrer for each.
            assertEquals("gcore_" + b.a + "-tag-com.elmedor.ivisit3d-1", store.getData().getQueryParameter("referrer"));
        }
        Intent settings = b.a().a(context, 3, "tag");
        assertEquals("package:com.google.android.gms", settings.getDataString());
        // Code 7 is outside the handled codes, so null is expected.
        assertNull(b.a().a(context, 7, "tag"));
    }

    @Test
    public void updatingDialogNamesTheApp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards.
        final boolean[] cancelled = { false };
        AlertDialog dialog = (AlertDialog) b.a().a(activity, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                cancelled[0] = true;
            }
        });
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("iVisit360 won't run"));
        dialog.cancel();
        // cancel posts the listener call to the main looper, which must run before the flag is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
    }
}
