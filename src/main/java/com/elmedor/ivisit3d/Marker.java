package com.elmedor.ivisit3d;

/**
 * Base for crosspoint data; title and key start empty, and the front angles stay null when absent.
 */
class Marker {
	
	public Marker() {
	
	}
	
	@Override
	public void finalize() {
	
	}
	
	public String title = new String(); // label text of this object
	public String key = new String(); // maps to a node
	
	public float angleH, angleV;
	
	public Float frontAngleH = null;
	public Float frontAngleV = null;
}
