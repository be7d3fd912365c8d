/* Stand-in for the Box Android SDK's error (not served). */
package com.box.androidsdk.content;

public class BoxException extends Exception {
    public BoxException(String message) {
        super(message);
    }
}
