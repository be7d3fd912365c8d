/*
 * Stand-in for Dropbox's sign-in session (com.dropbox.client2, not served): the sign-in always
 * succeeds, as soon as it is started.
 */
package com.dropbox.client2.android;

import android.content.Context;

public class AndroidAuthSession {
    private boolean started;
    private boolean linked;

    public void startOAuth2Authentication(Context context) {
        started = true;
    }

    public boolean authenticationSuccessful() {
        return started;
    }

    public void finishAuthentication() {
        if (!started) {
            throw new IllegalStateException("Sign-in was not started");
        }
        linked = true;
    }

    public boolean isLinked() {
        return linked;
    }
}
