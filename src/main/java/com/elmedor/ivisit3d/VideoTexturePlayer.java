package com.elmedor.ivisit3d;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

/**
 * Plays a video file into an external OES texture through a SurfaceTexture. The GL calls in the
 * constructor need a current GL context, so build it on the GL thread.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class VideoTexturePlayer implements SurfaceTexture.OnFrameAvailableListener,MediaPlayer.OnErrorListener{

    VideoShaderProgram videoProgram;

    private SurfaceTexture surfaceTexture;

    private MediaPlayer mediaPlayer;

    float[] transformMatrix;

    int[] textureIds = new int[1];

    private boolean frameAvailable = false;

    private String videoPath;

    VideoTexturePlayer(String videoPath){
        this.videoPath = videoPath;
        // initTexture must come first because preparePlayer builds the player's output Surface
        // from surfaceTexture.
        initTexture();
        preparePlayer();
    }

    /**
     * this function will init a texture for the video to be played on it
     */
    void initTexture(){
        videoProgram = new VideoShaderProgram();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glGenTextures(1, textureIds, 0);
        // SurfaceTexture writes frames to the GL_TEXTURE_EXTERNAL_OES target, so a shader sampling
        // this texture needs samplerExternalOES.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
        surfaceTexture = new SurfaceTexture(textureIds[0]);
        surfaceTexture.setOnFrameAvailableListener(this);
        // 4x4 matrix filled in updateFrame. Texture coordinates have to be multiplied by it before
        // sampling.
        transformMatrix = new float[16];
    }

    /**
     * this will init the VideoPlayer and set its output surface to the surface Texture
     */
    private void preparePlayer(){
        if (mediaPlayer == null){
            mediaPlayer = new android.media.MediaPlayer();
        }
        // A failed setDataSource is only printed. The steps below still run and prepare() then
        // fails on the unset source.
        try {
            mediaPlayer.setDataSource(this.videoPath);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Playback starts at full volume on both channels and loops.
        this.unmute();
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnErrorListener(this);
        Surface surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
        surface.release();
        try {
            // prepare() blocks until the file is ready. If it throws, start() is skipped and the
            // player stays unstarted, with only a log line.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("AnnotationVideo", "media player prepare failed");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Clears the flag so updateFrame waits for a fresh onFrameAvailable.
        synchronized(this) {
            frameAvailable = false;
        }
    }

    /**
     * this function will be called when a new frame is available on the surface
     * @param surfaceTexture surface that has the frame available
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // May be called on a thread other than the GL thread, so it only sets the flag and asks
        // for a render. The texture update itself waits for updateFrame.
        synchronized(this) {
            frameAvailable = true;
            PanoramaActivity.renderer.requestRender();
        }
    }

    /**
     * this function will be called when we want to render the new frame on the texture
     */
    void updateFrame(){
        // Must run on the GL thread that owns the texture. The lock makes a frame arriving during
        // the update set the flag again only after it is cleared, so that frame is not lost.
        synchronized(this) {
            if (frameAvailable) {
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(transformMatrix);
                frameAvailable = false;
            }
        }
    }

    @Override
    protected void finalize() {
        GLES20.glDeleteTextures(1, textureIds, 0);
        videoProgram = null;
        mediaPlayer.release();
        surfaceTexture.setOnFrameAvailableListener(null);
    }


    /**
     * this function will be called when we want to release all resources
     */
    void releaseAll(){
        // Like initTexture, this needs the GL context to be current.
        GLES20.glDeleteTextures(1, textureIds, 0);
        videoProgram = null;
        mediaPlayer.release();
        surfaceTexture.release();
        surfaceTexture.setOnFrameAvailableListener(null);
    }

    /**
     * this function will be called when we want to release the player
     */
    void releasePlayer(){
        // After release the player object must not be used again by pause, play or volume calls.
        mediaPlayer.release();
    }

    /**
     * this function will be called when we want to pause the video playback
     */
    void pausePlayback(){
        this.mediaPlayer.pause();
    }

    /**
     * this function will be called when we want to play the video
     */
    void play(){
        this.mediaPlayer.start();
    }

    /**
     * this function will be called when we want to play the video with no sound
     */
    void mute(){
        this.mediaPlayer.setVolume(0.0f,0.0f);
    }

    /**
     * this function will be called when we want to play the video with sound
     */
    void unmute(){
        this.mediaPlayer.setVolume(1.0f,1.0f);
    }

    /**
     * this function will be called when we want to handle a media player error
     * @param mp player object
     * @param what what is the error
     * @param extra which error
     * @return false, the error is only logged here
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The what and extra codes are logged separately. Codes not listed here log nothing.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e("Streaming Media", "MEDIA_ERROR_SERVER_DIED");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.e("Streaming Media", "MEDIA_ERROR_UNKNOWN");
                break;
        }
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                Log.e("Streaming Media", "MEDIA_ERROR_IO");
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                Log.e("Streaming Media", "MEDIA_ERROR_MALFORMED");
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Log.e("Streaming Media", "MEDIA_ERROR_UNSUPPORTED");
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                Log.e("Streaming Media", "MEDIA_ERROR_TIMED_OUT");
                break;
        }
        return false;
    }






}
