/*
 * Assigns hotspots from the scenes map to faces and to special images by their 3D positions, and
 * every value in that map must be a Hotspot. sceneFace compares a hotspot with the average
 * position of all hotspots, which is computed on the first call. load gives each special image the
 * hotspots that lie inside its x/y rectangle and between its back depth and the next lower depth
 * in sortedValues.
 */
package com.elmedor.ivisit3d;

import java.util.ArrayList;
import java.util.Iterator;

public class CubeFaceSelector extends PanoramaBase {

	@Override
	public void initMaps() {
		super.initMaps();
	}
	
	
	/**
	 * Accumulates into centroid, so centroid must start at zero. With no scenes the division is 0/0 and
	 * every component becomes NaN. Each value must be a Hotspot or the cast throws.
	 */
	void computeCentroid(){
		for (Iterator<Marker> i = scenes.values().iterator(); i.hasNext();) {
			Hotspot hotspot = (Hotspot) i.next();
				centroid.x+=hotspot.position.x;
				centroid.y+=hotspot.position.y;
				centroid.z+=hotspot.position.z;
			}
		centroid.x /= scenes.size();
		centroid.y /= scenes.size();
		centroid.z /= scenes.size();
	}
	
	@Override
	FaceDirection sceneFace(Marker markerBase) {
		Hotspot hotspot = (Hotspot) markerBase;
		// touchActive keeps the centroid from being summed again on later calls, because
		// computeCentroid adds onto whatever centroid already holds.
		if (touchActive==false) {
			computeCentroid();
			touchActive = true;
		}
			Point3D pointing = new Point3D();

			pointing.x = (hotspot.position.x - centroid.x);
			pointing.y = (hotspot.position.y - centroid.y);
			pointing.z = (hotspot.position.z - centroid.z);

			FaceDirection ans;
			// Only x and y choose the face and z is ignored; equal magnitudes go to the y branch.
			// Example: an offset of (-3, 1) has |x| > |y| and x < 0, so the result is FaceToFront.
			if (Math.abs(pointing.x) > Math.abs(pointing.y)) {
				if (pointing.x < 0)
					ans = FaceDirection.FaceToFront;
				else
					ans = FaceDirection.FaceToBack;
			} else {
				if (pointing.y < 0)
					ans = FaceDirection.FaceToLeft;
				else
					ans = FaceDirection.FaceToRight;
			}
			return ans;
		}
	

	@Override
	void load() { 
		for (int index = 0; index < countSpecialImages(); index++) {
			PanoramaMetadata photo = getPhotoAt(index);
			float limitBack = photo.backZ;
			float limitFront = -1.0E10f;
			float key = limitBack;
			int pos = 0;
			for (int vi = 0; vi < sortedValues.length; vi++) {
				if (sortedValues[vi] == key)
					pos = vi;
			}
			// pos holds the last index equal to backZ, or 0 if none matched; at 0 there is no
			// lower entry, so the front limit stays unbounded.
			pos--;
			if (pos < 0) {
				limitFront = -1.0E10f;
			} else {
				limitFront = sortedValues[pos];
			}

			ArrayList<Marker> markerList = new ArrayList<Marker>();
			for (Iterator<Marker> it = scenes.values().iterator(); it
					.hasNext();) {
				Hotspot hotspot = (Hotspot) it.next();
				float x = hotspot.position.x;
				// y axis is mirrored
				float y = -hotspot.position.y;
				float z = hotspot.position.z;
				boolean addOn = true;
				if (photo.minX > x || x > photo.maxX) {
					addOn = false;
				}
				if (photo.minY > y || y > photo.maxY) {
					addOn = false;
				}
				// The depth test is inclusive at both ends, so a hotspot on a shared depth
				// boundary can fall in two images.
				if (limitFront > z || z > limitBack) {
					addOn = false;
				}
				if (addOn)
					markerList.add(hotspot);

			}

			photo.markers = markerList;
		}
	}
	


	@Override
	String resolveImageName(String string) {
		return null;
	}

}
