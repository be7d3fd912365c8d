/*
 * Stand-in for Crashlytics crash reporting (not available here): a kit that SplashScreenActivity
 * hands to the crash reporting start, Fabric. It reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
