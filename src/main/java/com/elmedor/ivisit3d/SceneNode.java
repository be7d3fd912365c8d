package com.elmedor.ivisit3d;

/**
 * Holds scene markers's position route info
 */
class SceneNode extends RouteInfo
{
    /**
     * Adds a Point3D field named child to what RouteInfo already holds.
     */
    public Point3D child;
}
