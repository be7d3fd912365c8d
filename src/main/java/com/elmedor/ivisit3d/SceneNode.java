package com.elmedor.ivisit3d;

/**
 * Holds scene markers's position route info
 */
class SceneNode extends RouteInfo
{
    /**
     * Adds the route's position to what RouteInfo already holds.
     */
    public Point3D position;
}
