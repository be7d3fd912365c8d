/*
 * Stand-in for the Box Android SDK's file API (not served): downloads copy the file from the local
 * folder named by the system property "box.root".
 */
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BoxApiFile {
    /** Reports the bytes copied so far. */
    public interface ProgressListener {
        void onProgressChanged(long numBytes, long totalBytes);
    }

    private final BoxSession session;

    public BoxApiFile(BoxSession session) {
        this.session = session;
    }

    public void download(String fileId, OutputStream out, ProgressListener listener) throws BoxException {
        if (!session.isAuthenticated()) {
            throw new BoxException("Not signed in");
        }
        File file = new File(System.getProperty("box.root", ""), fileId);
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
                done += count;
                listener.onProgressChanged(done, file.length());
            }
        } catch (IOException e) {
            throw new BoxException(e.getMessage());
        }
    }
}
