/*
 * Holds an x and y value together with the PanoramaRenderer they belong to.
 */
package com.elmedor.ivisit3d;

class ScreenPoint {
    final PanoramaRenderer renderer;
    float x;
    float y;

    ScreenPoint(PanoramaRenderer renderer, float x, float y) {
        this.renderer = renderer;
        this.x = x;
        this.y = y;
    }
}
