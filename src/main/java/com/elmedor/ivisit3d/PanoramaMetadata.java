/*
 * Reads corner coordinates stored in an image's metadata and derives a bounding area from them.
 * readImageInfo wraps the stream, reads all metadata directories with the metadata-extractor
 * library, and looks for an IPTC language identifier and an image orientation value. It returns
 * false unless both are found and parse as coordinates, and on success it sets both corners and
 * calls computeBounds. computeBounds needs both corners set and fills the min, max, size and depth
 * fields.
 */
package com.elmedor.ivisit3d;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.drew.metadata.iptc.IptcDirectory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

class PanoramaMetadata {
	
	public PanoramaMetadata() {
	
	}
	
	@Override
	public void finalize() {
	
	}
	
	public BufferedInputStream bufferedStream;
	
	public Point3D cornerTopLeft;
	public Point3D cornerBottomRight;
	
	public float frontZ;
	public float backZ;
	
	public float minX;
	public float maxX;
	public float minY;
	public float maxY;
	public float width;
	public float height;
	
	public ArrayList<Marker> markers;
	
	public boolean readImageInfo( InputStream is ) {
		String exifLid = null;
		String exifIORI = null;
	
		try {
			bufferedStream = new BufferedInputStream( is );
		} catch ( Exception e ) {
	
		}
		
		try {
			Metadata metadata = ImageMetadataReader.readMetadata( bufferedStream, false );
			
			// Every directory with at least one tag overwrites both values, so only the last such
			// directory's results are kept.
			for ( Directory directory : metadata.getDirectories() ) {
				for ( Tag tag : directory.getTags() ) {
					exifLid = directory.getString( IptcDirectory.TAG_LANGUAGE_IDENTIFIER );
					exifIORI = directory.getString( IptcDirectory.TAG_IMAGE_ORIENTATION );
				}
			}
			// When neither value was found, tags are matched by their display names and their
			// descriptions are used instead.
			if ( exifLid == null && exifIORI == null ) {
				for ( Directory directory : metadata.getDirectories() ) {
	
					for ( Tag tag : directory.getTags() ) {
						if ( tag.getTagName().contentEquals( "Image Orientation" ) ) {
							exifIORI = tag.getDescription();
						}
	
						if ( tag.getTagName().contentEquals( "Language Identifier" ) ) {
							exifLid = tag.getDescription();
						}
					}
				}
			}
			
		} catch ( ImageProcessingException e ) {
			e.printStackTrace();
		} catch ( IOException e ) {
			e.printStackTrace();
		}
		
		// Without both values the image carries no corners, and no field except bufferedStream has
		// been changed.
		if ( exifLid == null ) {
			return false;
		} else if ( exifIORI == null ) {
			return false;
		}
		
		
		String exifDescription = "";
		
		// Text that is not three numbers after the prefix is not a map's corners.
		try {
			// The "IVISIT " marker may be on either value and is removed wherever it occurs. Each
			// value is split on single spaces and its first three numbers are used. For example,
			// language identifier "IVISIT 1 2 3" and orientation "4 5 6" give top-left (1, 2, 3)
			// and bottom-right (4, 5, 6).
			if ( exifLid.contains( "IVISIT " ) ) {
				exifDescription = exifLid.replace( "IVISIT ", "" );
			
				// split the coordinates
				String valY[] = exifDescription.split( " " );
				String valX[] = exifIORI.split( " " );
			
				if ( valY.length != 3 ) {
					// unexpected count, parsed anyway
				}
				if ( valX.length != 4 ) {
					// unexpected count, parsed anyway
				}
			
				cornerTopLeft = new Point3D();
				cornerBottomRight = new Point3D();
			
				cornerTopLeft.x = Float.parseFloat( valY[0] );
				cornerTopLeft.y = Float.parseFloat( valY[1] );
				cornerTopLeft.z = Float.parseFloat( valY[2] );
			
				cornerBottomRight.x = Float.parseFloat( valX[0] );
				cornerBottomRight.y = Float.parseFloat( valX[1] );
				cornerBottomRight.z = Float.parseFloat( valX[2] );
			
			} else if ( exifIORI.contains( "IVISIT " ) ) {
			
				exifDescription = exifIORI.replace( "IVISIT ", "" );
			
				// split the coordinates
				String valY[] = exifLid.split( " " );
				String valX[] = exifDescription.split( " " );
			
				if ( valY.length != 4 ) {
					// unexpected count, parsed anyway
				}
				if ( valX.length != 3 ) {
					// unexpected count, parsed anyway
				}
			
				cornerTopLeft = new Point3D();
				cornerBottomRight = new Point3D();
			
				cornerTopLeft.x = Float.parseFloat( valY[0] );
				cornerTopLeft.y = Float.parseFloat( valY[1] );
				cornerTopLeft.z = Float.parseFloat( valY[2] );
			
				cornerBottomRight.x = Float.parseFloat( valX[0] );
				cornerBottomRight.y = Float.parseFloat( valX[1] );
				cornerBottomRight.z = Float.parseFloat( valX[2] );
			
			} else {
				// split the coordinates
				String valY[] = exifLid.split( " " );
				String valX[] = exifIORI.split( " " );
			
				if ( valY.length != 3 ) {
					// unexpected count, parsed anyway
				}
				if ( valX.length != 3 ) {
					// unexpected count, parsed anyway
				}
			
				cornerTopLeft = new Point3D();
				cornerBottomRight = new Point3D();
			
				cornerTopLeft.x = Float.parseFloat( valY[0] );
				cornerTopLeft.y = Float.parseFloat( valY[1] );
				cornerTopLeft.z = Float.parseFloat( valY[2] );
			
				cornerBottomRight.x = Float.parseFloat( valX[0] );
				cornerBottomRight.y = Float.parseFloat( valX[1] );
				cornerBottomRight.z = Float.parseFloat( valX[2] );
			}
		} catch ( RuntimeException e ) {
			// Fewer than three parts or a non-numeric part throws above and makes the result
			// false. Corners assigned before the failure stay set.
			return false;
		}
		
		
		computeBounds();
		
		return true;
	}
	
	/**
	 * Orders each axis so that min is never above max. For example, top-left x 4, y 1 and
	 * bottom-right x 2, y 5 give minX 2, maxX 4, width 2, minY 1, maxY 5 and height 4. z is not
	 * ordered: frontZ comes from the top-left corner and backZ from the bottom-right.
	 */
	void computeBounds()
	{
		
		if ( cornerTopLeft.x < cornerBottomRight.x ) {
			minX = cornerTopLeft.x;
			maxX = cornerBottomRight.x;
		} else {
			minX = cornerBottomRight.x;
			maxX = cornerTopLeft.x;
		}
		
		if ( cornerTopLeft.y < cornerBottomRight.y ) {
			minY = cornerTopLeft.y;
			maxY = cornerBottomRight.y;
		} else {
			minY = cornerBottomRight.y;
			maxY = cornerTopLeft.y;
		}
		
		width = maxX - minX;
		height = maxY - minY;
		
		frontZ = cornerTopLeft.z;
		backZ = cornerBottomRight.z;
	}
	
}
