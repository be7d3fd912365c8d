/*
 * Stand-in for Google Play services' resource class (not served): the two string ids that
 * com.google.android.gms.common.b names, held in the app's own resources.
 */
package com.google.android.gms;

public final class c {
    public static final int common_google_play_services_updating_text =
            com.elmedor.ivisit3d.R.string.common_google_play_services_updating_text;
    public static final int common_google_play_services_updating_title =
            com.elmedor.ivisit3d.R.string.common_google_play_services_updating_title;

    private c() {
    }
}
