/*
 * Supplies direct, native-order float buffers for a face mesh: the inherited vertexData copied as
 * is, and a fixed table of eight texture coordinate pairs.
 */
package com.elmedor.ivisit3d;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.elmedor.ivisit3d.engine.geometry.Vec3;

public class FaceMesh2 extends FaceMesh {
	
	
	FaceMesh2( Vec3[] corners, float planeDistance ) {
		super( corners, planeDistance );
	}
	
	@Override
	void allocateBuffers() {
		// Each float takes four bytes. The position is reset after each copy so that readers start
		// at the first value.
		ByteBuffer bbV = ByteBuffer.allocateDirect( vertexData.length * 4 );
		bbV.order( ByteOrder.nativeOrder() );
		vertexBuffer = bbV.asFloatBuffer();
		vertexBuffer.put( vertexData );
		( (Buffer) vertexBuffer ).position( 0 );
		
		final float[] TextureMappingData = { 0.0f, 1.0f,
				0.0f, 1.0f,
				0.0f, 0.0f,
				0.0f, 1.0f,
				1.0f, 1.0f,
				0.0f, 1.0f,
				1.0f, 0.0f,
				0.0f, 1.0f
		};

		ByteBuffer bbT = ByteBuffer.allocateDirect( TextureMappingData.length * 4 );
		bbT.order( ByteOrder.nativeOrder() );
		texCoordBuffer = bbT.asFloatBuffer();
		texCoordBuffer.put( TextureMappingData );
		( (Buffer) texCoordBuffer ).position( 0 );
		
		
		
	}
	
	
}
