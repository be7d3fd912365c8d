/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (not served): only the members that
 * com.google.android.gms.common.b calls. Availability is whether the package
 * com.google.android.gms is installed and enabled on the device.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil {
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 8487000;
    static final int SUCCESS = 0;
    static final int SERVICE_MISSING = 1;
    static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    static final int SERVICE_DISABLED = 3;
    static final int SERVICE_INVALID = 9;
    static final int SERVICE_UPDATING = 18;
    private static final String PLAY_SERVICES = "com.google.android.gms";

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(PLAY_SERVICES, 0);
            return info.enabled ? SUCCESS : SERVICE_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }

    /** Whether the error code says that Play services is being updated. */
    static boolean zzd(Context context, int errorCode) {
        return errorCode == SERVICE_UPDATING;
    }

    /** Whether the package is installed and enabled. */
    static boolean zzj(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == SERVICE_MISSING || errorCode == SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == SERVICE_DISABLED || errorCode == SERVICE_INVALID;
    }

    /** The application's name, as its label. */
    static String zzaf(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** Shows the dialog, with the listener called when it is cancelled. */
    static void zza(Activity activity, DialogInterface.OnCancelListener cancelListener, String tag, Dialog dialog) {
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    /** Throws when Play services is not available. */
    static void zzac(Context context) {
        int status = isGooglePlayServicesAvailable(context);
        if (status != SUCCESS) {
            throw new IllegalStateException("Google Play services is not available: " + status);
        }
    }
}
