/*
 * Downloads a sample file in the background with progress feedback. onPreExecute shows the
 * progress bar, the refresh item and a starting toast; downloadFile streams the first URL into the
 * iVisit360 directory on external storage, publishing the percentage as strings that
 * updateProgress parses back into the bar; onPostExecute hides both again and toasts success when
 * the result is null, or the failure text otherwise.
 */
package com.elmedor.ivisit3d;

import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * SampleDownloadTask handles file download in the background when a
 * sample is selected from the list. This runs on its own thread and
 * shows a message when the file download finishes.
 */
class SampleDownloadTask extends AsyncTask<String, String, String> {
	
	final SamplesActivity activity;

	SampleDownloadTask(SamplesActivity activity) {
		super();
		this.activity = activity;
	}

	protected String doInBackground(String... urls) {
		return downloadFile(urls);
	}

	protected void onPostExecute(String result) {
		showDownloadComplete(result);
	}
	
	protected void onProgressUpdate(String...progress) {
		updateProgress(progress);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (null != activity.progressBar) {
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressBar.setProgress(0);
		}
		if (null != activity.refreshItem) {
			activity.refreshItem.setVisible(true);
		}
		Toast toast = Toast.makeText(activity.getApplicationContext(), R.string.startingdownload,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * @param urls
	 * URL strings; only the first one is downloaded
	 */
	protected String downloadFile(String... urls) {
		URL url;
		try {
			url = new URL(urls[0]);
			String urlString = url.toString();
			// The file name keeps its leading slash, so dir + filename below forms the path; for
			// .../my%20pano.zip it becomes /my%20pano.zip, then /my pano.zip.
			int start = urlString.lastIndexOf('/');
			String filename = urlString.substring(start);
			// Rename old directory
		    File oldDirectory = new File(Environment.getExternalStorageDirectory(), "iVisit3D/");		
		    if (oldDirectory.exists()) {
		        // Moving an existing iVisit3D directory before mkdirs lets earlier downloads end
		        // up in iVisit360.
		        oldDirectory.renameTo(new File(Environment.getExternalStorageDirectory(), "iVisit360/"));
			}
		    File dir = new File(Environment.getExternalStorageDirectory(), "iVisit360/");
		    dir.mkdirs();
	    	filename = filename.replace("%20", " ");
	    	File output = new File(dir + filename);
		    
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.connect();
	        InputStream input = new BufferedInputStream(c.getInputStream());
	        FileOutputStream fos = new FileOutputStream(output);
	        
	        // HttpURLConnection reports -1 when the server sent no length, which the total > 0
	        // check below skips.
	        long total = c.getContentLength();
	        long bytesRead = 0;
	        
	        final int MAX_BUFFER_SIZE = 1024;
	        byte data[] = new byte[MAX_BUFFER_SIZE];
	        int count;
	        while (true) {
	        	count = input.read(data);
	        	// read returns -1 at end of stream; 0 is also treated as the end.
	        	if (count <= 0) {
	        		break;
	        	}
	            fos.write(data, 0, count);
	            bytesRead += count;
	            // the percentage is only known when the server sent a content length
	            if (total > 0) {
	            	// Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
	            	// 25.
	            	long progress = (100 * bytesRead) / total;
	            	publishProgress(Long.valueOf(progress).toString());
	            }
	        }
	        
	        fos.close();
	        input.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return e.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return e.toString();
		}
		// null on success; a failure returns its error, which showDownloadComplete shows.
		return null;
	}

	protected void updateProgress(String... progress) {
		// The percentage arrives as a string because the task's progress type is String; a
		// non-number would throw NumberFormatException here.
		Integer currentProgress = Integer.parseInt(progress[0]); 
		if (null != activity.progressBar) {
			activity.progressBar.setProgress(currentProgress);
		}	
	}

	protected void showDownloadComplete(String result) {
		// hide the progress bar
		if (null != activity.progressBar) {
			activity.progressBar.setVisibility(View.INVISIBLE);
		}
		if (null != activity.refreshItem) {
			activity.refreshItem.setVisible(false);
		}
		// A null result means success; anything else is error text appended to the failure
		// message.
		Toast toast = Toast.makeText(activity.getApplicationContext(), result == null
				? activity.getString(R.string.downloadcomplete) : activity.getString(R.string.download_failed) + " " + result,
				Toast.LENGTH_SHORT);
		toast.show();
	}
}
