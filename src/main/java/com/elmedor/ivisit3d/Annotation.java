/*
 * Holds the data of one annotation: its position and optional points, its texts, kind, media kind,
 * caption size and whether it is selected. A new one gets a fresh Vec3, empty strings, unset kinds
 * and no selection, and points stays null.
 */
package com.elmedor.ivisit3d;

import com.elmedor.ivisit3d.engine.math.Vec3;

class Annotation {

	public Vec3 position;
    public Vec3[] points;
    public String title;
    public String name;
    public String info;
    public String nodeId;
	public AnnotationKind type;
	public float captionWidth;
	public float captionHeight;
	public MediaKind mediaKind;
	public boolean selected;
	
	public Annotation()
	{
		position = new Vec3();
		title = "";
		name = "";
		info = "";
		nodeId = "";
		type = AnnotationKind.eNone;
		// -1 marks a caption size that has not been set.
		captionWidth = -1;
		captionHeight = -1;
		mediaKind = MediaKind.eNotSet;
		selected = false;
	}
}
