package com.elmedor.ivisit3d;

import android.opengl.GLES20;

public class VideoShaderProgram extends ShaderProgram {

	private int mvpLocation;			//matrix location
	private int textureLocation;		//texture location

	/**
	 * The extension line must come first in the shader and end in a newline. samplerExternalOES
	 * reads textures bound to GL_TEXTURE_EXTERNAL_OES, as produced by SurfaceTexture.
	 */
	VideoShaderProgram() {
		// Compile and link the shader code.
		super.init(
				"uniform mat4 uMVPMatrix;"
			  + "attribute vec4 aPosition;"
			  + "uniform mat4 uTextureTransform;"
			  + "attribute vec4 aTextureCoord;"
			  + "varying vec2 vTextureCoord;"					  
			  + "void main() {"
			  + "\tgl_Position = uMVPMatrix * aPosition;"					  
			  + "\tvTextureCoord = (uTextureTransform * aTextureCoord).xy;"
			  + "}"
		  	  ,
			  // The entry point for our fragment shader.
			    "#extension GL_OES_EGL_image_external : require\n"
			  + "precision mediump float;"
		    	// Varying variables can only be read from in the fragment shader.
		    	+ "varying vec2 vTextureCoord;"
		    	// The external sampler allows us to access the texture.
		    	+ "uniform samplerExternalOES texture;"
		    	+ "void main() {"
		    	+ "    vec4 color = texture2D(texture, vTextureCoord);"
		    	+ "    gl_FragColor = color;"
		    	+ "}"
			);
		
		// Get locations for transformation matrix and texture number.
		mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		textureLocation = GLES20.glGetUniformLocation(program, "texture");
	}

	/**
	 * Sets only the MVP matrix and the sampler's texture unit; uTextureTransform is not set here.
	 */
	void setUniforms(float[] mvpMatrix, int textureNumber) {
		// Update the MVP matrix
		GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
		// Update the texture number
		GLES20.glUniform1i(textureLocation, textureNumber);
	}

}
