package com.elmedor.ivisit3d;

import android.os.AsyncTask;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * SampleLoader handles the parsing of the XML menu file to extract
 * panorama titles and sizes on a background thread
 */
class SampleLoader extends AsyncTask<String, Void, String>{

	final SamplesActivity activity;
	
	SampleLoader(SamplesActivity activity) {
		super();
		this.activity = activity;
	}

	protected String doInBackground(String... urls) {
		return loadSamples(urls);
	}

	protected void onPostExecute(String result) {
		showSampleList(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (null != activity.refreshItem) {
			activity.refreshItem.setVisible(true);
		}
	}

	protected String loadSamples(String... urls) {
		// An IOException leaves this value in place, so connection failures return
		// "connection_error".
		String msg = "connection_error";
		try {
			// Only the first URL is used.
			msg = activity.parseSamples(urls[0]);
		} catch (IOException e1) {
		} catch (XmlPullParserException e1) {
			msg = "xml_error";
		}
		return msg;
	}

	/**
	 * The list is built from activity.items; a result other than "yes" is shown as a failure.
	 */
	protected void showSampleList(String result) {
		if (null != activity.refreshItem) {
			activity.refreshItem.setVisible(false);
		}
		if (!"yes".equals(result)) {
			Toast.makeText(activity.getApplicationContext(), R.string.cannotGetPnoList, Toast.LENGTH_SHORT).show();
		}
		// The keys "name" and "size" map in order to R.id.name and R.id.size, so both arrays must
		// stay the same length and order.
		SimpleAdapter adapter = new SimpleAdapter(
				activity.getApplicationContext(), activity.items,
				R.layout.adapter_list_sample_item, new String[] {
						"name", "size" }, new int[] { R.id.name,
						R.id.size });
		activity.listView.setAdapter(adapter);
		activity.listView.setOnItemClickListener(new SampleItemClickListener(this));
	}
}
