/*
 * Stand-in for Google Play services' intent helper (not served): the intents that
 * com.google.android.gms.common.b hands out to install, update or enable a package.
 */
package com.google.android.gms.common.internal;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class ab {
    private static final String PLAY_SERVICES = "com.google.android.gms";

    private ab() {
    }

    /** The store page of the package, with the referrer string when there is one. */
    public static Intent a(String packageName, String referrer) {
        Uri.Builder uri = Uri.parse("market://details").buildUpon().appendQueryParameter("id", packageName);
        if (!TextUtils.isEmpty(referrer)) {
            uri.appendQueryParameter("referrer", referrer);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        return intent;
    }

    /** The system settings page of the package, where it can be enabled. */
    public static Intent a(String packageName) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", packageName, null));
        return intent;
    }

    /** The store page of Google Play services itself. */
    public static Intent a() {
        return a(PLAY_SERVICES, null);
    }
}
