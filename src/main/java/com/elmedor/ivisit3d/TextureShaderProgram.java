package com.elmedor.ivisit3d;

import android.opengl.GLES20;

/**
 * Shader program that renders a texture rectangle.  This shader uses alpha from the texture.
 */
public class TextureShaderProgram extends ShaderProgram {

	private int mvpLocation;			//matrix location
	private int textureLocation;		//texture location
	private int alphaLocation;
	
	/**
	 * The fragment shader writes the raw texture color and never reads alphaChanel, so texture
	 * alpha alone decides transparency.
	 */
	TextureShaderProgram() {
		// Compile and link the shader code.
		super.init(
				// This matrix member variable provides a hook to manipulate
				// the coordinates of the objects that use this vertex shader
				"uniform mat4 uMVPMatrix;"
			  + "attribute vec4 aPosition;"
			  // Texture coordinate from the vertex array.
			  + "attribute vec2 aTextureCoord;"
			  // This will be passed into the fragment shader.
			  + "varying vec2 vTextureCoord;"					  
			  + "void main() {"
			  // Multiply the vertex by the matrix to get the final point in normalized screen coordinates.
			  + "\tgl_Position = uMVPMatrix * aPosition;"					  
			  // Pass through the texture coordinate.
			  + "\tvTextureCoord = aTextureCoord;"
				
			  + "" 
			  + "}"
				,
				
				// Set the FRAGMENT shader precision to medium
		    	  "precision mediump float;"
		    	// Varying variables can only be read from in the fragment shader.
		    	+ "varying vec2 vTextureCoord;"
		    	// The sampler2D allows us to access the texture.
		    	+ "uniform sampler2D sTexture;"
		    	+ "uniform mediump float alphaChanel;"
		    	+ "void main() {"
		    	// Simply use the texture color.
		    	+ "\t\tgl_FragColor = texture2D(sTexture, vTextureCoord);"
		    	+ "}"
				);
		
		// Get locations for transformation matrix and texture number.
		mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		textureLocation = GLES20.glGetUniformLocation(program, "sTexture");
		// alphaChanel does not affect the output, so the linker may drop it and return -1;
		// glUniform1f on location -1 is silently ignored.
		alphaLocation = GLES20.glGetUniformLocation(program, "alphaChanel");
	}
	
	/**
	 * textureNumber is a texture unit index, not a texture id. extraAlpha goes to alphaChanel;
	 * alpha is not read.
	 */
	void setUniforms(float[] mvpMatrix, int textureNumber, float extraAlpha, float alpha) {
		// Update the MVP matrix
		GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
		// Update the texture number
		GLES20.glUniform1i(textureLocation, textureNumber);
		GLES20.glUniform1f(alphaLocation, extraAlpha);
	}
}
