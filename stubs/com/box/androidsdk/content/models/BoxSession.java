/*
 * Stand-in for the Box Android SDK's sign-in session (not served): signing in always succeeds,
 * and signing out ends it until the next sign-in.
 */
package com.box.androidsdk.content.models;

import android.content.Context;

public class BoxSession {
    private boolean authenticated;

    public BoxSession(Context context) {
    }

    public void authenticate() {
        authenticated = true;
    }

    public void logout() {
        authenticated = false;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
