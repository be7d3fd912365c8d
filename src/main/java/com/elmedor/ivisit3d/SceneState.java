package com.elmedor.ivisit3d;

/**
 * Currently displayed markers state info
 */
class SceneState extends Marker
{
    public Point2D camera = new Point2D();
    public int width;
    public int height;
    /**
     * A flag named dirty, false by default; nothing in this class sets it.
     */
    public boolean dirty = false;

    public SceneState()
    {
    }
}
