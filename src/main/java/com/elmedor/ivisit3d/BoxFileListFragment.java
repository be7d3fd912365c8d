package com.elmedor.ivisit3d;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Headless fragment, kept over rotations, that signs in to Box, lists the iVisit360 folder of the
 * account and downloads its files; BoxActivity gets the news through its FileListCallback.
 */
public class BoxFileListFragment extends Fragment {
    static final String folder = "/iVisit360";

    ArrayList<HashMap<String, String>> files = new ArrayList<HashMap<String, String>>();
    private List<BoxFile> boxFiles = new ArrayList<BoxFile>();
    private FileListCallback callback;
    private DownloadState downloadState = DownloadState.eNone;
    private BoxSession session;
    private FileListTask fileListTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        session = new BoxSession(getActivity().getApplicationContext());
        session.authenticate();
        refreshFileList();
    }

    void setCallback(FileListCallback callback) {
        this.callback = callback;
    }

    DownloadState getDownloadState() {
        return downloadState;
    }

    void refreshFileList() {
        cancelFileListTask();
        downloadState = DownloadState.eDownloading;
        if (callback != null) {
            callback.onLoadStarted();
        }
        fileListTask = new FileListTask();
        fileListTask.execute();
    }

    void cancelFileListTask() {
        if (fileListTask != null && fileListTask.cancel(true)) {
            downloadState = DownloadState.eDownloaded;
            if (callback != null) {
                callback.showMessage(getString(R.string.listing_cancelled));
            }
        }
        fileListTask = null;
    }

    void logoutAndReauthenticate() {
        session.logout();
        session.authenticate();
        refreshFileList();
    }

    void downloadFile(int position) {
        new DownloadTask().execute(boxFiles.get(position));
    }

    /** Lists the folder; an error or an empty folder gives its message. */
    private class FileListTask extends AsyncTask<Void, Void, String> {
        private List<BoxFile> result;

        @Override
        protected String doInBackground(Void... params) {
            try {
                result = new BoxApiFolder(session).getFiles(folder);
                return result.isEmpty() ? "" : null;
            } catch (BoxException e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            fileListTask = null;
            downloadState = DownloadState.eDownloaded;
            files.clear();
            boxFiles.clear();
            if (errorMessage == null) {
                boxFiles.addAll(result);
                for (BoxFile file : result) {
                    HashMap<String, String> row = new HashMap<String, String>();
                    row.put("name", file.getName());
                    row.put("size", ((int) (file.getSize() / 1048576f * 100) / 100.0) + " " + getString(R.string.MB));
                    files.add(row);
                }
            }
            if (callback != null) {
                callback.onFileListLoaded(errorMessage == null, errorMessage == null ? "" : errorMessage);
            }
        }
    }

    /** Copies one file into the iVisit360 folder on external storage. */
    private class DownloadTask extends AsyncTask<BoxFile, Integer, String> {
        private String errorMessage = "";

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onDownloadStarted();
            }
        }

        @Override
        protected String doInBackground(BoxFile... params) {
            File output = new File(new File(Environment.getExternalStorageDirectory(), "iVisit360/"), params[0].getName());
            try (FileOutputStream out = new FileOutputStream(output)) {
                new BoxApiFile(session).download(params[0].getId(), out, new BoxApiFile.ProgressListener() {
                    @Override
                    public void onProgressChanged(long numBytes, long totalBytes) {
                        publishProgress((int) (100 * numBytes / totalBytes));
                    }
                });
                return output.getPath();
            } catch (BoxException | IOException e) {
                errorMessage = e.getMessage();
                output.delete();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (callback != null) {
                callback.onProgress(progress[0]);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (callback != null) {
                callback.onDownloadFinished(result, errorMessage);
            }
        }
    }
}
