package com.elmedor.ivisit3d.engine.geometry;

/**
 * Three points of a flat face.
 */
public class Triangle {
	final Vec3 a;
	final Vec3 b;
	final Vec3 c;

	public Triangle(Vec3 a, Vec3 b, Vec3 c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	/** The unit normal, (b - a) x (c - a). */
	public Vec3 normal() {
		float ui = b.i - a.i, uj = b.j - a.j, uk = b.k - a.k;
		float vi = c.i - a.i, vj = c.j - a.j, vk = c.k - a.k;
		return new Vec3(uj * vk - uk * vj, uk * vi - ui * vk, ui * vj - uj * vi).normalized();
	}
}
