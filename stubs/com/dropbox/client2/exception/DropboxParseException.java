/* Stand-in for Dropbox's DropboxParseException (com.dropbox.client2, not served). */
package com.dropbox.client2.exception;

public class DropboxParseException extends DropboxException {
}
