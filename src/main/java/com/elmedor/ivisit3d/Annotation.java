package com.elmedor.ivisit3d;

import com.elmedor.ivisit3d.engine.math.Vec3;

/**
 * Annotation data; text fields start empty rather than null.
 */
class Annotation {

	public Vec3 position;
    public Vec3[] points;
    public String title;
    public String imageUrl;
    public String videoUrl;
    public String description;
	public AnnotationKind type;
	public float startTime;
	public float endTime;
	public MediaKind mediaKind;
	public boolean selected;
	
	public Annotation()
	{
		position = new Vec3();
		title = "";
		imageUrl = "";
		videoUrl = "";
		description = "";
		type = AnnotationKind.eNone;
		// -1 marks a start or end time that has not been set.
		startTime = -1;
		endTime = -1;
		mediaKind = MediaKind.eNotSet;
		selected = false;
	}
}
