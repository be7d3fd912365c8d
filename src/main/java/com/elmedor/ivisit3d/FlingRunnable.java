package com.elmedor.ivisit3d;

/**
 * Animates a fling on a background thread. It advances the activity's shared startTime until it
 * reaches 0.8.
 */
class FlingRunnable implements Runnable
{
    final float velocityX;
    final float velocityY;
    final PanoramaGestureListener outer;

    FlingRunnable(PanoramaGestureListener outer, float velocityX, float velocityY)
    {
        this.outer = outer;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
    }

    @Override
    public void run()
    {
        while (outer.activity.startTime < 0.8f)
        {
            try
            {
                // Each step adds 1/96 to the clock, so a fresh fling runs for about 76 steps,
                // roughly 0.4 s plus render time at 5 ms each.
                outer.activity.startTime += 1 / 96.0f;
                outer.activity.startX = outer.activity.computeAngle(velocityX,  outer.activity.startTime);
                outer.activity.startY = outer.activity.computeAngle(velocityY,  outer.activity.startTime);
                // The angles from computeAngle are divided by 120 before being added to yaw and
                // pitch.
                PanoramaActivity.renderer.panorama.yaw += outer.activity.startX / 120.0f;
                PanoramaActivity.renderer.panorama.pitch +=  outer.activity.startY / 120.0f;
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
