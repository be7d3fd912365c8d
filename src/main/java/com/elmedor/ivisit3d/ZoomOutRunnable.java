/*
 * Animates a zoom-out on its own thread: every 10 ms it subtracts 0.06 from the shared
 * PanoramaActivity.scale and requests a redraw until scale drops to 1.0, so from 2.0 it takes 17
 * steps and ends near 0.98.
 */
package com.elmedor.ivisit3d;

class ZoomOutRunnable implements Runnable
{
    final PanoramaGestureListener gestureListener;

    ZoomOutRunnable(PanoramaGestureListener listener)
    {
        gestureListener = listener;
    }

    @Override
    public void run()
    {
        while (PanoramaActivity.scale > 1.0f)
        {
            try
            {
                Thread.sleep(10);
                PanoramaActivity.scale -= 0.06f;
                PanoramaActivity.renderer.requestRender();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
