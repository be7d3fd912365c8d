package com.elmedor.ivisit3d;

/**
 * One face image of the current scene, as read from the tour: its zip entry and pixel size.
 */
class TextureImage {
	final String path;
	final int width;
	final int height;

	TextureImage(String path, int width, int height) {
		this.path = path;
		this.width = width;
		this.height = height;
	}
}
