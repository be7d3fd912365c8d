/*
 * Hosts the PanoramaRenderer in an OpenGL ES 2.0 surface that redraws only when asked, and passes
 * pause and face changes to the renderer on the GL thread through queueEvent.
 */
package com.elmedor.ivisit3d;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class SceneSurfaceView extends GLSurfaceView {
	public PanoramaRenderer panorama;

	public SceneSurfaceView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		if (android.os.Build.VERSION.SDK_INT >= 11)
			setEGLConfigChooser(8, 8, 8, 8, 16, 8);
		setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
		panorama = new PanoramaRenderer(context);
		setRenderer(panorama);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	protected void onDetachedFromWindow() {
		panorama.pauseVideos();
		super.onDetachedFromWindow();
	}

	/**
	 * Texture deletion is queued on the GL thread, where the renderer's context is current, before
	 * the base class pauses rendering.
	 */
	public void onPause() {
		queueEvent(new Runnable() {
			public void run() {
				panorama.deleteTextures();
			}
		});
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	void setFace(final FaceDirection face) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				panorama.refresh(face);
			}
		});
	}
}
