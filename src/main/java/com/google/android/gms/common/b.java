/*
 * A singleton helper over GooglePlayServicesUtil that checks availability, maps error codes to
 * resolution intents or pending intents, and builds an "updating" progress dialog. The
 * pending-intent overloads go through the intent builder and pass its null result straight
 * through. Codes 1 and 2 also attach a tag string built by b(Context, String). Most other methods
 * are thin delegations to GooglePlayServicesUtil.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.ProgressBar;
import com.google.android.gms.c;
import com.google.android.gms.common.internal.ab;

public class b {
    /**
     * The shared instance returned by a(); the constructor is package-private, so other packages
     * get an instance only through a().
     */
    private static final b b = new b();
    /**
     * Copied from GooglePlayServicesUtil and used as the numeric part after "gcore_" in the tag.
     */
    public static final int a = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;

    b() {
    }

    // Builds the "gcore_<version>-<tag>-<package>-<versionCode>" string passed with the install intent.
    private String b(Context context, String packageName) {
        StringBuilder sb = new StringBuilder();
        sb.append("gcore_").append(a);
        sb.append("-");
        // A null or empty name leaves its segment empty but keeps the dashes, so a null context
        // and null name give "gcore_<a>---".
        if (!TextUtils.isEmpty(packageName)) {
            sb.append(packageName);
        }
        sb.append("-");
        if (context != null) {
            sb.append(context.getPackageName());
        }
        sb.append("-");
        if (context != null) {
            try {
                sb.append(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return sb.toString();
    }

    /**
     * Returns the raw availability result, unless zzd accepts that result for this context, in
     * which case 18 is returned instead.
     */
    public int a(Context context) {
        int isGooglePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        return GooglePlayServicesUtil.zzd(context, isGooglePlayServicesAvailable) ? 18 : isGooglePlayServicesAvailable;
    }

    public Dialog a(Activity activity, DialogInterface.OnCancelListener cancelListener) {
        ProgressBar progressBar = new ProgressBar(activity, null, 16842874);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(0);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(progressBar);
        // The message text is formatted with the value zzaf returns for this activity.
        builder.setMessage(activity.getResources().getString(c.common_google_play_services_updating_text, new Object[]{GooglePlayServicesUtil.zzaf(activity)}));
        builder.setTitle(c.common_google_play_services_updating_title);
        builder.setPositiveButton("", null);
        AlertDialog dialog = builder.create();
        // The dialog goes to zza with the cancel listener and a tag, and the same dialog is
        // returned to the caller.
        GooglePlayServicesUtil.zza(activity, cancelListener, "GooglePlayServicesUpdatingDialog", dialog);
        return dialog;
    }

    public PendingIntent a(Context context, int errorCode, int requestCode) {
        // Passes a null minimum version, so for codes 1 and 2 the tag's second segment is empty.
        return a(context, errorCode, requestCode, null);
    }

    public PendingIntent a(Context context, int errorCode, int requestCode, String gmsCoreMinApkVersion) {
        Intent errorResolutionIntent = a(context, errorCode, gmsCoreMinApkVersion);
        // Null whenever the code has no mapping, meaning any code other than 1, 2, 3 or 42.
        return errorResolutionIntent == null ? null : PendingIntent.getActivity(context, requestCode, errorResolutionIntent, 268435456);
    }

    public Intent a(Context context, int errorCode, String gmsCoreMinApkVersion) {
        Intent intent;
        // Codes 1 and 2 pass the package plus a tag, 3 passes only the package, and 42 uses the
        // no-argument ab.a. For example, errorCode 3 yields ab.a("com.google.android.gms").
        switch (errorCode) {
            case 1:
            case 2:
                intent = ab.a("com.google.android.gms", b(context, gmsCoreMinApkVersion));
                break;
            case 3:
                intent = ab.a("com.google.android.gms");
                break;
            case 42:
                intent = ab.a();
                break;
            default:
                intent = null;
                break;
        }
        return intent;
    }

    public final boolean a(int errorCode) {
        return GooglePlayServicesUtil.isUserRecoverableError(errorCode);
    }

    public boolean a(Context context, int errorCode) {
        return GooglePlayServicesUtil.zzd(context, errorCode);
    }

    public boolean a(Context context, String packageName) {
        return GooglePlayServicesUtil.zzj(context, packageName);
    }

    @Deprecated
    public Intent b(int errorCode) {
        // With a null context and version, codes 1 and 2 get a tag of just "gcore_<a>---".
        return a(null, errorCode, null);
    }

    public void b(Context context) {
        GooglePlayServicesUtil.zzac(context);
    }

    public static b a() {
        return b;
    }
}
