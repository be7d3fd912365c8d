/* Stand-in for Dropbox's base exception (com.dropbox.client2, not served). */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
    public DropboxException() {
    }

    public DropboxException(String message, Throwable cause) {
        super(message, cause);
    }
}
