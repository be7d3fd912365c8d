/*
 * Animates a zoom-in on its own thread: every 10 ms it adds 0.06 to the shared
 * PanoramaActivity.scale and requests a redraw until scale reaches 2.0, so from 1.0 it takes 17
 * steps and ends near 2.02.
 */
package com.elmedor.ivisit3d;

class ZoomInRunnable implements Runnable
{
    final PanoramaGestureListener gestureListener;

    ZoomInRunnable(PanoramaGestureListener listener)
    {
        gestureListener = listener;
    }

    @Override
    public void run()
    {
        while (PanoramaActivity.scale < 2.0f)
        {
            try
            {
                Thread.sleep(10);
                PanoramaActivity.scale += 0.06f;

                PanoramaActivity.renderer.requestRender();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
