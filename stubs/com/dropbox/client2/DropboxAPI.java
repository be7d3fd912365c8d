/*
 * Stand-in for Dropbox's API v1 for Android (com.dropbox.client2, not served): only the members
 * that DropboxListTask, DropBoxActivity and DropboxDownloadTask call. The account's files are the
 * local folder named by the system property "dropbox.root"; paths in the account are read below it.
 */
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.android.AndroidAuthSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DropboxAPI<SESS_T extends AndroidAuthSession> {
    private final SESS_T session;

    public DropboxAPI(SESS_T session) {
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }

    /** A file or folder of the account. */
    public static class Entry {
        public boolean isDir;
        public List<Entry> contents;
        public String path;
        /** Size in MB, as text such as "1.43 MB". */
        public String size;

        public String fileName() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    /** Reports the bytes copied so far by getFile. */
    public abstract static class ProgressListener {
        public abstract void onProgress(long bytes, long total);
    }

    /** Lists the path; with list set, a folder's entries come in contents, at most fileLimit. */
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
            throws DropboxException {
        File file = localFile(path);
        Entry entry = entry(path, file);
        if (entry.isDir && list) {
            entry.contents = new ArrayList<Entry>();
            File[] children = file.listFiles();
            for (int i = 0; children != null && i < children.length && i < fileLimit; i++) {
                entry.contents.add(entry(path.replaceAll("/$", "") + "/" + children[i].getName(), children[i]));
            }
        }
        return entry;
    }

    /** Copies the file at path to the stream, reporting the progress. */
    public void getFile(String path, String rev, OutputStream out, ProgressListener listener)
            throws DropboxException {
        File file = localFile(path);
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
                done += count;
                if (listener != null) {
                    listener.onProgress(done, file.length());
                }
            }
        } catch (IOException e) {
            throw new DropboxIOException(e);
        }
    }

    private File localFile(String path) throws DropboxException {
        if (!session.isLinked()) {
            throw new DropboxUnlinkedException();
        }
        File file = new File(System.getProperty("dropbox.root", ""), path);
        if (!file.exists()) {
            throw new DropboxServerException(DropboxServerException._404_NOT_FOUND, "Path '" + path + "' not found");
        }
        return file;
    }

    private static Entry entry(String path, File file) {
        Entry entry = new Entry();
        entry.path = path;
        entry.isDir = file.isDirectory();
        entry.size = ((int) (file.length() / 1048576f * 100) / 100.0) + " MB";
        return entry;
    }
}
