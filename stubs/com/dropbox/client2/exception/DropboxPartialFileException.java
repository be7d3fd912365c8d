/* Stand-in for Dropbox's DropboxPartialFileException (com.dropbox.client2, not served). */
package com.dropbox.client2.exception;

public class DropboxPartialFileException extends DropboxException {
}
