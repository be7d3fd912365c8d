/*
 * Runs a fling animation on its own thread against state held on the activity. Each step adds 1/96
 * to flingTime and turns the fixed start velocities and that time into per-axis steps through
 * computeAngle. It adds a 120th of each step to the renderer's panorama yaw and pitch, requests a
 * redraw and sleeps 5 ms. It stops once flingTime reaches flingDuration.
 */
package com.elmedor.ivisit3d;

/**
 * Animates a fling on a background thread. It advances the activity's shared flingTime until it
 * reaches 0.8.
 */
class FlingRunnable implements Runnable
{
    final float velocityX;
    final float velocityY;
    final PanoramaGestureListener gestureListener;

    FlingRunnable(PanoramaGestureListener gestureListener, float velocityX, float velocityY)
    {
        this.gestureListener = gestureListener;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
    }

    @Override
    public void run()
    {
        // flingTime is read fresh on each pass, so a reset by a new onFling lengthens this loop as
        // well.
        while (gestureListener.activity.flingTime < gestureListener.activity.flingDuration)
        {
            try
            {
                gestureListener.activity.flingTime += 1 / 96.0f;
                gestureListener.activity.flingStepX = gestureListener.activity.computeAngle(velocityX,  gestureListener.activity.flingTime);
                gestureListener.activity.flingStepY = gestureListener.activity.computeAngle(velocityY,  gestureListener.activity.flingTime);
                PanoramaActivity.renderer.panorama.yaw += gestureListener.activity.flingStepX / 120.0f;
                PanoramaActivity.renderer.panorama.pitch +=  gestureListener.activity.flingStepY / 120.0f;
                PanoramaActivity.renderer.requestRender();
                Thread.sleep(5);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
