package com.elmedor.ivisit3d;

import android.opengl.GLES20;

/**
 * Owns two texture ids for one named texture.
 */
class TextureHolder {
	
	public TextureHolder() {
		textureIds[0] = 0;
		textureIds[1] = 0;
	}
	
	public int[]						textureIds	= new int[2];
	public TextureImage[]    textures    = new TextureImage[2];
	String                  name;
	
	@Override
	public void finalize() {
		// Deletes both slots; this needs a current GL context on the calling thread.
		GLES20.glDeleteTextures( 2, textureIds, 0 );
		textureIds[0] = 0;
		textureIds[1] = 0;
	
		name = null;
		
	}
}
