package com.elmedor.ivisit3d;

import android.opengl.GLES20;

/**
 * Shader program that renders a solid color as sprite.  A sprite is a point that's rendered as
 * a square.
 */
public class ColorShaderProgram extends ShaderProgram {

	private int mvpLocation;
	private int colorLocation;
	private float[] color = new float[] { 0.0f, 0.0f, 0.0f, 0.0f };

	/**
	 * gl_PointSize of 100.0 draws each point as a 100 by 100 pixel square.
	 */
	ColorShaderProgram() {
		// Compile and link the shader code.
		super.init(
				"uniform mat4 uMVPMatrix;" 
			  + "attribute vec4 aPosition;"
			  + "void main() {"
			  + "    gl_PointSize = 100.0;\t"
			  + "  gl_Position = uMVPMatrix * aPosition;" 
			  + "}",
				
				
			    "precision mediump float;"
			  + "uniform vec4 uColor;"
			  + "void main() {"
			  + "    gl_FragColor = uColor;"
			  + "}");
		
		// Get locations for transformation matrix and sprite color.
		mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		// glGetUniformLocation returns -1 if the linked program has no active uniform of that
		// name.
		colorLocation = GLES20.glGetUniformLocation(program, "uColor");
	}
	
	void setColor(float[] color) {
		// Keeps the caller's array rather than a copy, so later changes to it are seen; expected
		// as four RGBA floats.
		this.color = color;
	}

	/**
	 * Uploads the matrix and the color set by setColor; the program must be in use.
	 */
	void setUniforms(float[] mvpMatrix) {
		GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
		GLES20.glUniform4fv(colorLocation, 1, color, 0);
	}
}
