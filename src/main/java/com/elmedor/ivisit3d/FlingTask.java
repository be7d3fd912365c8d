/*
 * Runs a fling as a series of pans: every 20 ms the background loop asks activity.computeAngle for
 * a step from the velocity and elapsed time, adds it, divided by damping, to the activity's
 * running offsets and publishes them, and onProgressUpdate passes them to activity.moveBy on the
 * UI thread. onPreExecute zeroes the offsets first; onPostExecute clears activity.flingTask so the
 * next fling starts a new task.
 */
package com.elmedor.ivisit3d;

import android.os.AsyncTask;

/**
 * Animates a fling by panning the view step by step on a background thread
 */
class FlingTask extends AsyncTask<Float, Float, Boolean> {
	
	final VrObjectActivity activity;
	
	FlingTask(VrObjectActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Milliseconds slept so far; the loop ends once it reaches activity.flingDuration.
	 */
	float elapsed;
	final float damping = 120.0f;
	
	@Override
    protected Boolean doInBackground(Float... params) {
    	return animateFling(params);
    }
	protected void onProgressUpdate(Float... progress) {
		panView(progress);
	}
	
	@Override
	protected void onPreExecute() {
    	activity.flingOffsetX = 0f;
    	activity.flingOffsetY = 0f;
	}
	
	protected Boolean animateFling(Float... params) {
	    try {
	    	while( elapsed < activity.flingDuration )
	    	{	    		
		        activity.flingStepX = activity.computeAngle(params[0], elapsed);
		        activity.flingStepY = activity.computeAngle(params[1], elapsed);
		        activity.flingOffsetX += activity.flingStepX/damping;
		        activity.flingOffsetY += activity.flingStepY/damping;
		    	publishProgress(activity.flingOffsetX, activity.flingOffsetY);
		    	Thread.sleep(20);
	        	elapsed += 20.0f;
	    	}
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}
	    return true;	
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// The spin has ended, so the next fling starts a new one.
		activity.flingTask = null;
	}

	protected void panView(Float... step) {
		activity.moveBy(step[0], step[1]);
	}
}
