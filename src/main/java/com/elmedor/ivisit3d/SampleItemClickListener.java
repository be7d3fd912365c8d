package com.elmedor.ivisit3d;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * SampleItemClickListener responds when the user presses an item
 * in the samples list, starting a download of that sample
 */
class SampleItemClickListener implements AdapterView.OnItemClickListener {
	
	final SampleLoader listTask;
	
	SampleItemClickListener(SampleLoader listTask) {
		this.listTask = listTask;
	}

	@Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// position indexes the same items list the adapter was built from, so that list must not
		// change order while shown.
		HashMap<String, String> sample = listTask.activity.items.get(position);
        String sampleUrl = sample.get("url");
        // Every click starts its own task, since an AsyncTask can run only once.
        new SampleDownloadTask(listTask.activity).execute(sampleUrl);
    }
}
