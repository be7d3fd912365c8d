/* Stand-in for Dropbox's DropboxUnlinkedException (com.dropbox.client2, not served). */
package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {
}
