package com.elmedor.ivisit3d;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.util.HashMap;

/**
 * Lists one Dropbox folder into activity.fileEntries on a background thread, then binds the list
 * and starts a download when a row is clicked.
 */
public class DropboxListTask extends AsyncTask<Void, Long, Boolean> {

	final DropBoxActivity activity;
	private ProgressDialog progressDialog;
	private DropboxAPI<?> apiClient;
	private String path;
	private Long totalBytes;
	private String errorMessage;

	public DropboxListTask(DropBoxActivity activity, Context context,
			DropboxAPI<?> apiClient, String path) {
		this.activity = activity;
		this.apiClient = apiClient;
		this.path = path;
		// The dialog is shown in the constructor, so it is already on screen before execute() is
		// called.
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setMessage(activity.getString(R.string.loading));
		this.progressDialog.show();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		try {
			// Asks for up to 1000 entries with child listing on; the result must be a directory
			// with contents, or the task fails.
			Entry metadata = this.apiClient.metadata(this.path,
					1000, null, true, null);
			if (metadata.isDir && metadata.contents != null) {
				for (Entry contentEntity : metadata.contents) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", contentEntity.fileName());
					// A size in MB gets the localized unit string; other units are kept as they are.
					map.put("size", contentEntity.size.contains("MB") ? contentEntity.size.replace("MB", "")
							+ this.activity.getString(R.string.MB) : contentEntity.size);
					map.put("url", contentEntity.path);
					// Rows are appended to the activity's shared list, which is never cleared
					// here, so running the task twice duplicates rows.
					this.activity.fileEntries.add(map);
				}
				// Zero rows after the loop means the folder was empty.
				if (this.activity.fileEntries.size() == 0) {
					// No results.
					return false;
				}
			} else {
				// It's not a directory, or there's nothing in it.
				errorMessage = "File or empty directory";
				return false;
			}
			return true;
		} catch (DropboxUnlinkedException e) {
			// The AuthSession wasn't properly authenticated or user unlinked.
			errorMessage = "Not signed in to Dropbox.  Try again.";
		} catch (DropboxPartialFileException e) {
			// User canceled the download
			errorMessage = "Download canceled";
		} catch (DropboxServerException e) {
			// Server-side exception. These are examples of what could happen,
			// but we don't do anything special with them here.
			if (e.error == DropboxServerException._304_NOT_MODIFIED) {
			} else if (e.error == DropboxServerException._401_UNAUTHORIZED) {
			} else if (e.error == DropboxServerException._403_FORBIDDEN) {
			} else if (e.error == DropboxServerException._404_NOT_FOUND) {
			} else if (e.error == DropboxServerException._406_NOT_ACCEPTABLE) {
			} else if (e.error == DropboxServerException._415_UNSUPPORTED_MEDIA) {
			} else if (e.error == DropboxServerException._507_INSUFFICIENT_STORAGE) {
			}
			// Prefers the server's user-facing message and falls back to the raw error text.
			errorMessage = e.body.userError;
			if (errorMessage == null) {
				errorMessage = e.body.error;
			}
		} catch (DropboxIOException e) {
			// Network failure
			errorMessage = "Network error.  Try again.";
		} catch (DropboxParseException e) {
			// Response could not be parsed
			errorMessage = "Dropbox error.  Try again.";
		} catch (DropboxException e) {
			// Unknown error
			errorMessage = "Unknown error.  Try again.";
		}
		// Every caught exception ends here as false, with its errorMessage.
		return false;
	}

	@Override
	protected void onProgressUpdate(Long... progress) {
		// Rounds to the nearest percent, for example 512 of 1024 bytes gives 50. totalBytes is
		// never set in this class, so this would fail if publishProgress were called.
		int percent = (int) (100.0 * (double) progress[0] / totalBytes + 0.5);
		progressDialog.setProgress(percent);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Dismissing can throw once the window is gone, so failures here are ignored.
		try {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		} catch (Exception e) {
			// dialog may already be gone
		}

		// The list is bound even when result is false, so a failed listing shows whatever rows are
		// already there, and its error.
		if (errorMessage != null) {
			Toast.makeText(activity.getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
		}
		SimpleAdapter adapter = new SimpleAdapter(
				activity.getApplicationContext(), this.activity.fileEntries,
				R.layout.adapter_list_sample_item, new String[] { "name",
						"size" }, new int[] { R.id.name, R.id.size });
		this.activity.fileListView.setAdapter(adapter);
		this.activity.fileListView.setTextFilterEnabled(true);

		this.activity.fileListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row comes from the adapter, so a text filter is taken into account.
						HashMap<String, Object> item = (HashMap<String, Object>) parent
								.getItemAtPosition(position);
						Toast.makeText(
								activity.getApplicationContext(),
								activity.getString(R.string.startingdownload)
										+ " " + (String) item.get("url"),
								Toast.LENGTH_LONG).show();
						DropboxDownloadTask downloadTask = new DropboxDownloadTask(
								activity);
						downloadTask.execute((String) item.get("url"));
					}
				});
	}
}
