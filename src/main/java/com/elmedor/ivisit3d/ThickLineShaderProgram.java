/*
 * Draws lines whose fading band is measured in window pixels. The vertex shader projects each
 * aPosition and the point one aDirection further on into window coordinates, takes the normal of
 * that screen tangent, shifts the clip position along it by a fixed tiny thickness and passes the
 * normal and the segment midpoint on; the fragment shader sets alpha from each fragment's distance
 * to that midpoint along the normal, scaled by uWeight. setUniforms fills the matrix, viewport and
 * weight while the program is in use.
 */
package com.elmedor.ivisit3d;

import android.opengl.GLES20;

/**
 * Shader program that renders lines whose thickness is computed in window coordinates.
 */
public class ThickLineShaderProgram extends ShaderProgram {

	private float[] color = new float[] { 0.0f, 0.0f, 0.0f, 0.0f };

	private int mvpLocation;
	private int weightLocation;
	private int viewportLocation;
	

	ThickLineShaderProgram() {
		// Compile and link the shader code.
		super.init(
				"uniform mat4 uMVPMatrix;"
				+ "uniform vec4 uViewport;      "
				+ "attribute vec4 aPosition;      "
				+ "attribute vec4 aDirection;   "
				+ "varying vec2 center;        "
				+ "varying vec2 normal;        "
				+ "varying vec4 vertColor;     "
				+ "vec3 clipToWindow(vec4 clip, vec4 viewport) {                           "
				+ "vec3 dclip = clip.xyz / clip.w;                                     "
				+ "vec2 xypos = (dclip.xy + vec2(1.0, 1.0)) * 0.5 * viewport.zw;       "
				+ "return vec3(xypos, dclip.z * 0.5 + 0.5);                        "
				+ "} "
				+ "void main() {       "
				+ "vec4 clip0 = uMVPMatrix * aPosition;        "
				+ "vec4 clip1 = clip0 + uMVPMatrix * vec4(aDirection.xyz, 0);        "
				+ "float thickness = 0.000001;      "
				+ "vec3 win0 = clipToWindow(clip0, uViewport);      "
				+ "vec3 win1 = clipToWindow(clip1, uViewport);      "
				+ "vec2 tangent = win1.xy - win0.xy;               "
					// Tangent to line at original point
				+ "normal = normalize(vec2(-tangent.y, tangent.x));        "  
					// Normal to line
				+ "vec2 offset = normal * thickness;                       "
				+ "gl_Position.xy = clip0.xy + offset.xy;                  "
				+ "gl_Position.zw = clip0.zw;                              "
				+ "vertColor = vec4(0.0, 1.0, 0.0, 0.8);                   "
					// Input vertex color
				+ "center = (win0.xy + win1.xy) / 2.0;                 "
					// Line center in window coordinates
				+ "} ",
				
		    	"precision mediump float;"
		    	+ "precision mediump int;  "
				+ "uniform float uWeight;   "
				+ "varying vec2 center;    "
				+ "varying vec2 normal;    "
				+ "varying vec4 vertColor; "
				+ "void main() {               "
				+ "vec2 v = gl_FragCoord.xy - center;      "
				+ "float alpha = 1.0 - abs(2.0 * dot(normalize(normal), v) / uWeight);      "
		
				+ "gl_FragColor = vec4(vertColor.rgb, alpha);  "
				+ "}"
				);
		
		// Get locations for transformation matrix, viewport and line weight.
		mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		viewportLocation = GLES20.glGetUniformLocation(program, "uViewport");
		weightLocation = GLES20.glGetUniformLocation(program, "uWeight");
		
	}

	/**
	 * viewport must hold at least four floats; clipToWindow reads only its last two as window
	 * width and height. The int named color is what reaches uWeight.
	 */
	void setUniforms(float[] mvpMatrix, float[] viewport, int color) {
		// Update the MVP matrix
		GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
		GLES20.glUniform4fv(viewportLocation, 1, viewport, 0);
		// alpha = 1 - |2 d / uWeight| for distance d along the normal, so it falls to 0 at uWeight
		// / 2: with a weight of 4 and d = 1, alpha is 0.5.
		GLES20.glUniform1f(weightLocation, color);
	}

}
