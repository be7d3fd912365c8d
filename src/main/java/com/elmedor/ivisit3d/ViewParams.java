/*
 * Plain holder of scale, rotation, offsets, size and an index range.
 */
package com.elmedor.ivisit3d;

class ViewParams {
	
	float scale, rotation;
	int offsetX, offsetY, width, height;
	int startIndex, endIndex;
}
