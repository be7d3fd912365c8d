/*
 * A mutable pair of float coordinates, both of which start at zero.
 */
package com.elmedor.ivisit3d;

class Point2D {
	public float x=0;
	public float y=0;
	public Point2D(){
		x=0;
		y=0;
	}
}
