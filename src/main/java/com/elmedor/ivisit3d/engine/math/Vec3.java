package com.elmedor.ivisit3d.engine.math;

/**
 * A point or direction in the tour's 3D space; coordinates start at 0.
 */
public class Vec3 {
	public float x;
	public float y;
	public float z;
}
