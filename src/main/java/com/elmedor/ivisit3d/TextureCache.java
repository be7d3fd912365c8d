package com.elmedor.ivisit3d;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.util.Hashtable;
import java.util.Map;

public class TextureCache {
	
	private AnnotationLoader bitmapLoader;
	public Map<String, Integer> textureIds;

	TextureCache() {
		// Throws ClassCastException if PanoramaActivity.panorama is not an AnnotationLoader.
		bitmapLoader = (AnnotationLoader) PanoramaActivity.panorama;
		// Hashtable rejects null keys, so a null sourcePath throws NullPointerException.
		textureIds = new Hashtable<String, Integer>();	
	}

	int getTexture(String sourcePath) {
		Integer texture = textureIds.get(sourcePath);
		// A cached 0 means no texture was made, so that path is retried on every call.
		if (null == texture || texture.intValue() == 0) {
			texture = loadTexture(sourcePath);
			textureIds.put(sourcePath, texture);
			return texture;
		} else{
			return texture;
		} 
	}

	/**
	 * Must run on the thread holding the current GL context. Returns 0 when no bitmap is loaded.
	 */
	int loadTexture(String sourcePath) {
		Bitmap bitmap;
		int textureId = 0;
		bitmap  = bitmapLoader.loadBitmap( sourcePath );
		if (null == bitmap) {
			/* no bitmap to upload */
		} else {
			textureId = upload(bitmap);
		}
		return textureId;
	}

	/**
	 * Makes a texture of the bitmap and recycles it. Must run on the thread holding the current GL
	 * context.
	 */
	static int upload(Bitmap bitmap) {
		int textureId;
		int[] textures = new int[1];
		// Generate texture handler.
		GLES20.glGenTextures(1, textures, 0);
		// Bind the generated texture handler to an texture.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		// Set filtering for minifying and magnifying.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// We want to clamp texture to edge.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

		// Send the bitmap to graphics memory.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		// Bitmap was copied to the graphics pipeline. Recycle it.
		bitmap.recycle();

		if (textures[0] == 0) {
			throw new RuntimeException("Error loading texture.");
		} else {
			textureId = textures[0];
		}
		return textureId;
	}
	
	/**
	 * Only forgets the ids; the GL textures themselves stay allocated.
	 */
	void clearTextures() {
		textureIds.clear();
	}
	
	@Override
	public void finalize() {
		if (!textureIds.isEmpty()) {
			Object[] idArray = textureIds.values().toArray();
			int n = idArray.length;
			int[] intArray = new int[n];
			for (int i = 0; i < n; i++) {
				intArray[i] = (Integer) idArray[i];
			}
			// Stored zeros are passed as well; glDeleteTextures ignores the name 0.
			GLES20.glDeleteTextures(n,intArray,0);
			clearTextures();
		}	
	}
}
