/*
 * Stand-in for the crash reporting start (Fabric, not available here) that SplashScreenActivity
 * calls with its Crashlytics kit. It accepts the call and keeps the kits; nothing is reported.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    final Context context;
    final Crashlytics[] kits;

    private Fabric(Context context, Crashlytics[] kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Crashlytics... kits) {
        return new Fabric(context.getApplicationContext(), kits);
    }
}
