/*
 * Holds one format element's id, prefix, width and height as unparsed strings.
 */
package com.elmedor.ivisit3d;

class FaceEntry {
	
	public FaceEntry() {
		
	}
	
	@Override
	public void finalize() {
		
	}
	
	String faceId, facePrefix;
	String faceWidth, faceHeight;
	
}
