package com.elmedor.ivisit3d;

import android.opengl.GLES20;

/**
 * Base class for OpenGL shader programs.
 */
public class ShaderProgram {
	/**
	 * Stays 0 until init has run.
	 */
	protected int program;		//handle to the OpenGL program
	protected String vertexSource,fragmentSource;
	private boolean initialized = false;
	
	ShaderProgram() {
	}
	
    /**
     * Takes shader code, compiles it, and prepares a program
     * 
     * @param vs: String
     * vertex shader code 
     * @param fs: String
     * fragment shader code
     */
	void init(String vs, String fs) {
		// Later calls are ignored, so a program is compiled and linked at most once per object.
		if (!initialized) {
			vertexSource = vs;
			fragmentSource = fs;
			
			// prepare the vertex and fragment shaders
	        int vertexShader   = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);      
	        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);	        
	      
	        // create empty OpenGL ES Program
	        program = GLES20.glCreateProgram();        
	      
	        // add the vertex shader to program
	        GLES20.glAttachShader(program, vertexShader);      
	        // The return value is discarded; the call only clears the pending error flag.
	        GLES20.glGetError();
	        
	        // add the fragment shader to program
	        GLES20.glAttachShader(program, fragmentShader);
	        GLES20.glGetError();
	        
	        // link the shaders
	        GLES20.glLinkProgram(program);
	        GLES20.glGetError();
	        // the linked program keeps the code, so the shader objects can go
	        GLES20.glDeleteShader(vertexShader);
	        GLES20.glDeleteShader(fragmentShader);
	        
	        initialized = true;
		}
	}	

    /**
     * Takes shader code and returns the compiled shader
     * 
     * @param type
     * type of the shader
     * @param shaderCode: String
     * shader code
     * @return
     * handle to the compiled shader
     */
    private int compileShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glGetError();
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glGetError();
        GLES20.glCompileShader(shader);
        GLES20.glGetError();
        return shader;
    }	
            
    @Override
    protected void finalize() throws Throwable{
    	super.finalize();
    	// Releases the GL program when the object is collected and marks it uninitialized.
    	GLES20.glDeleteProgram(program);
    	initialized = false;
    }
}
