package com.elmedor.ivisit3d;

import android.view.ScaleGestureDetector;

/**
 * Class that handles pinch gesture.
 */
class PanoramaScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    /**
     * Reference to the @activity which contains the views and gestures to handle
     */
    final PanoramaActivity activity;

    PanoramaScaleListener(PanoramaActivity owner)
    {
        this.activity = owner;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Pinching multiplies the scale and then clamps it to the range 1.0 to 2.0.
        PanoramaActivity.scale *= detector.getScaleFactor();
        PanoramaActivity.scale = Math.max(1.0f, Math.min(PanoramaActivity.scale, 2.0f));
        PanoramaActivity.renderer.requestRender();
        // A scale at or above 1.5 counts as zoomed, which halves scroll speed and makes the next
        // double tap zoom out.
        if(PanoramaActivity.scale >= 1.5) {
            activity.zoomed = true;
        } else {
            activity.zoomed = false;
        }
        return true;
    }
}
