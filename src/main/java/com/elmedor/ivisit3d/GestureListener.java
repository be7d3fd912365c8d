package com.elmedor.ivisit3d;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * GestureListener reacts to onDown, onScroll, 
 * onSingleTapConfirmed, onDoubleTap and onFling events from the user
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final VrObjectActivity activity;
	
	GestureListener(VrObjectActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
    public boolean onDown(MotionEvent event) {
		// A drag or fling goes on from the frame on screen, which Play moves by imageNumber alone.
		activity.imageX = activity.imageNumber % activity.horizontalImageCount;
		activity.imageY = activity.imageNumber / activity.horizontalImageCount;
		activity.baseX = activity.imageX;
		activity.baseY = activity.imageY;
        // Returning true here lets GestureDetector go on to deliver scroll and fling events.
        return true;
    }
	
	@Override
	public boolean onScroll (MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// moveBy gets the whole offset since the finger went down, from the base taken in onDown.
		activity.moveBy((e2.getX() - e1.getX())/activity.sensitivityX, (e2.getY() - e1.getY())/activity.sensitivityY);
		return true;
    }
	
	@Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
		activity.toggleFullScreen();
		return true;
	}
    
	@Override
	public boolean onDoubleTap (MotionEvent motionEvent) {
		activity.cycleZoomMode();
		return true;
    }
    	    
    @Override
    public boolean onFling(MotionEvent event1, 
    		MotionEvent event2, 
    		float velocityX,
    		float velocityY) {
    	
    	activity.baseX = activity.imageX;
		activity.baseY = activity.imageY;

    	// Fling velocity in pixels per second is divided by 12 before driving the animation.
    	float defV = 12.0f;
    	velocityX  = velocityX/defV;
    	velocityY  = velocityY/defV;
    	
    	// A fling while a task is stored cancels it and starts nothing; the next fling starts a
    	// new one.
    	if (activity.flingTask == null) {
    		activity.flingTask = new FlingTask(activity);
    		activity.flingTask.execute(velocityX, velocityY);
    	} else {
    		activity.flingTask.cancel(true);
    		activity.flingTask = null;
    	}
    	return true;
    }
}
