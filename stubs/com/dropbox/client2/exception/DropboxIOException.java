/* Stand-in for Dropbox's network failure (com.dropbox.client2, not served). */
package com.dropbox.client2.exception;

import java.io.IOException;

public class DropboxIOException extends DropboxException {
    public DropboxIOException(IOException cause) {
        super(cause.getMessage(), cause);
    }
}
