package com.elmedor.ivisit3d.engine.geometry;

/**
 * A vector of the skybox geometry, with components i, j and k.
 */
public class Vec3 {
	public float i;
	public float j;
	public float k;

	public Vec3() {
	}

	public Vec3(float i, float j, float k) {
		this.i = i;
		this.j = j;
		this.k = k;
	}

	/** The same direction with length 1; a zero vector stays zero. */
	public Vec3 normalized() {
		float length = (float) Math.sqrt(dot(this));
		return length == 0 ? new Vec3() : new Vec3(i / length, j / length, k / length);
	}

	public float dot(Vec3 other) {
		return i * other.i + j * other.j + k * other.k;
	}
}
