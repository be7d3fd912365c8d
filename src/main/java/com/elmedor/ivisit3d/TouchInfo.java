package com.elmedor.ivisit3d;

import android.graphics.Point;

/**
 * Selected marker and its position
 * */
class TouchInfo
{
    /**
     * Pairs a MarkerKind with a screen Point.
     */
    public MarkerKind target;
    public Point position;
}
