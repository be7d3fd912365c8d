/*
 * Loops the displayed frame: the background loop advances activity.imageNumber, publishes it and
 * sleeps frameDelay, and onProgressUpdate has activity.loadFrame show it on the UI thread. Since
 * advanceFrame returns true every time, the loop ends only when the thread is interrupted, which
 * returns false.
 */
package com.elmedor.ivisit3d;

import android.os.AsyncTask;

/**
 * PlayTask moves through the bitmap sequence on a background thread
 */
class PlayTask  extends AsyncTask<Void, Integer,  Boolean > {

	final VrObjectActivity activity;
	
	PlayTask(VrObjectActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
    protected Boolean doInBackground(Void... params) {
		return runAnimation(params);
	}
	
	protected void onProgressUpdate(Integer... progress) {
        updateFrame(progress);
    }
	
	protected void updateFrame(Integer... progress) {
		activity.loadFrame(progress[0]);
	}
		
	protected Boolean runAnimation(Void... params) {
		try {
			while (advanceFrame()) {
				publishProgress(activity.imageNumber);
			    // frameDelay is used as the delay in milliseconds between frames.
			    Thread.sleep(activity.frameDelay);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public Boolean advanceFrame() {
			activity.imageNumber++;
			// Wraps after the last frame of the grid; with 4 by 3 images, 11 goes to 0.
			if ( activity.imageNumber >= activity.horizontalImageCount * activity.verticalImageCount ) {
				activity.imageNumber = 0;
			}
		return	true;
	}
}
