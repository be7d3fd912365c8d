/*
 * A mutable float triple whose coordinates all start at zero.
 */
package com.elmedor.ivisit3d;

class Point3D {
	public float x=0;
	public float y=0;
	public float z=0;
	public Point3D(){
		x=0.0f;
		y=0.0f;
		z=0.0f;
	}
}
