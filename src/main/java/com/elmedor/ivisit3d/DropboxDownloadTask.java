package com.elmedor.ivisit3d;

import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads one Dropbox file into the iVisit360 folder on external storage, with its progress in
 * the activity's progress bar.
 */
class DropboxDownloadTask extends AsyncTask<String, Integer, String> {

	final DropBoxActivity activity;
	private String errorMessage;

	DropboxDownloadTask(DropBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.progressBar.setProgress(0);
	}

	/** Returns the path of the written file, or null when the download failed. */
	@Override
	protected String doInBackground(String... paths) {
		String path = paths[0];
		File output = new File(new File(Environment.getExternalStorageDirectory(), "iVisit360/"),
				path.substring(path.lastIndexOf('/') + 1));
		try (FileOutputStream out = new FileOutputStream(output)) {
			activity.apiClient.getFile(path, null, out, new DropboxAPI.ProgressListener() {
				@Override
				public void onProgress(long bytes, long total) {
					publishProgress((int) (100 * bytes / total));
				}
			});
			return output.getPath();
		} catch (DropboxException | IOException e) {
			errorMessage = e.getMessage();
			output.delete();
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		activity.progressBar.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		activity.progressBar.setVisibility(View.INVISIBLE);
		Toast.makeText(activity.getApplicationContext(),
				result != null ? activity.getString(R.string.downloadcomplete) : errorMessage,
				Toast.LENGTH_SHORT).show();
	}
}
