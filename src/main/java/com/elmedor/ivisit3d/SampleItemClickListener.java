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
		// The row comes from the list on screen, which a refresh replaces only when it finishes.
		HashMap<String, String> sample = (HashMap<String, String>) parent.getItemAtPosition(position);
        String sampleUrl = sample.get("url");
        // Every click starts its own task, since an AsyncTask can run only once.
        new SampleDownloadTask(listTask.activity).execute(sampleUrl);
    }
}
