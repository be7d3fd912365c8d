/*
 * Stand-in for the crash reporting start (Fabric, not available here) that SplashScreenActivity
 * calls with its Crashlytics kit. It accepts the call and keeps the kits; nothing is reported.
 */
package a.a.a.a;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class e {
    final Context context;
    final Crashlytics[] kits;

    private e(Context context, Crashlytics[] kits) {
        this.context = context;
        this.kits = kits;
    }

    public static e a(Context context, Crashlytics... kits) {
        return new e(context.getApplicationContext(), kits);
    }
}
