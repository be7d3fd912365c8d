/*
 * Keeps a running bounding box as a min corner plus ranges: the first updateBounds call sets the
 * corner with zero ranges, and later calls widen it.
 */
package com.elmedor.ivisit3d;

public class Bounds2D {
	Bounds2D(){
		initialized=true;
	}
	float minX,minY;
	float rangeX,rangeY;
	private boolean initialized;
	void updateBounds(float x, float y) {
		if (initialized) {
			minX = x;
			minY = y;
			rangeY=0;
			rangeX=0;
			initialized = false;
		} else {
			if (x < minX){
				rangeX += minX - x;
				minX = x;
			}			 
			else if(x>minX+rangeX)
				rangeX=x-minX;
			if (y < minY){
				rangeY += minY - y;
				minY = y;
			}
			else if(y>minY+rangeY)
				rangeY=y-minY;
		}

	}
}
