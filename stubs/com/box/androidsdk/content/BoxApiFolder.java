/*
 * Stand-in for the Box Android SDK's folder API (not served). The account's files are the local
 * folder named by the system property "box.root"; a folder path of the account is read below it.
 */
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxApiFolder {
    private final BoxSession session;

    public BoxApiFolder(BoxSession session) {
        this.session = session;
    }

    /** The files of the folder, by name; a missing folder is an error. */
    public List<BoxFile> getFiles(String folderPath) throws BoxException {
        if (!session.isAuthenticated()) {
            throw new BoxException("Not signed in");
        }
        File[] children = new File(System.getProperty("box.root", ""), folderPath).listFiles();
        if (children == null) {
            throw new BoxException("Folder not found: " + folderPath);
        }
        List<BoxFile> files = new ArrayList<BoxFile>();
        for (File child : children) {
            if (child.isFile()) {
                files.add(new BoxFile(folderPath + "/" + child.getName(), child.getName(), child.length()));
            }
        }
        return files;
    }
}
