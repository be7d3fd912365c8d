/*
 * A Marker that carries a 3D position, which starts at the origin.
 */
package com.elmedor.ivisit3d;

class Hotspot extends Marker{
	public Point3D position;
	public Hotspot(){
		position = new Point3D();
	}
}
