package com.elmedor.ivisit3d;

/**
 * Currently displayed markers state info
 */
class SceneState extends Marker
{
    public Point2D position = new Point2D();
    public int z;
    public int versionType;
    /**
     * Whether the scene is shown, false by default; nothing in this class sets it.
     */
    public boolean visible = false;

    public SceneState()
    {
    }
}
