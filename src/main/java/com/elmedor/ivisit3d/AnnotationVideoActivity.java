/*
 * Plays an annotation video full screen with a media controller. Below the video, an optional HTML
 * text box is shown or hidden depending on whether the matching HTML asset exists. Both file paths
 * come from the shared annotation loader. A non-cancelable progress dialog covers loading until
 * the player reports prepared or error. The playback position is saved to the instance state and
 * read back into savedPosition. onPrepared uses that value to decide between starting playback and
 * pausing at the restored point.
 */
package com.elmedor.ivisit3d;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Activity to display video
 */
public class AnnotationVideoActivity extends android.support.v7.app.AppCompatActivity {
    private AnnotationLoader storage;

    VideoView videoView;
    private MediaController mediaController;
    /**
     * 0 means a fresh start; a non-zero value restored from instance state makes onPrepared pause
     * at that point instead of playing.
     */
    int savedPosition = 0;

    /**
     * Shown in onCreate and dismissed by onPrepared, onError or onDestroy, whichever comes first.
     */
    ProgressDialog progressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        storage = (AnnotationLoader) PanoramaActivity.panorama;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annotation_video);

        // This activity shall be homeable
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Fullscreen mode
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // The dialog cannot be cancelled by the user. Only onPrepared or onError dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading video ...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        videoView = (VideoView) findViewById(R.id.annotation_video);
        if (mediaController == null) {
            mediaController = new MediaController(this);
        }
        // Any failure while reading the extras or resolving paths is logged, and setup continues
        // with the listeners below still attached.
        try {

            // Attach the media controller
            videoView.setMediaController(mediaController);
            //gets the media file
            String fileName = getIntent().getExtras().getString("annotationVideoFile");
            //gets html file name
            String htmlFileName = getIntent().getExtras().getString("textHtmlFileName") + ".html";
            //gets HTML path, empty if the file is not available
            String annotationTextPath = storage.assetPath(htmlFileName);
            // The HTML name is the textHtmlFileName extra plus .html, and an empty path from
            // assetPath means the text box is hidden.
            WebView wv_htmlText = (WebView) findViewById(R.id.annotation_video_webView_html_text);
            //if file does not exist we shall not show the text box
            if (annotationTextPath.equals("")) {
                wv_htmlText.setVisibility(View.GONE);
            } else {
                //else we shall load HTML text
                wv_htmlText.loadUrl("file:///" + annotationTextPath);
            }
            // The same loader resolves the video name to a file path for the player.
            String finalPart = storage.assetPath(fileName);
            videoView.setVideoPath(finalPart);

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Close the progress dialog and play or restore the video
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressDialog.dismiss();

                // Example: a restored position of 12000 ms seeks to 12000 and pauses; a fresh
                // start seeks to 0 and plays.
                videoView.seekTo(savedPosition);
                if (savedPosition == 0)
                    videoView.start();
                else
                    videoView.pause();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Close the progress dialog; returning false lets the video view report the error
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressDialog.dismiss();
                return false;
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The position is stored in milliseconds under VideoPosition, the key
        // onRestoreInstanceState reads back.
        savedInstanceState.putInt("VideoPosition", videoView.getCurrentPosition());
        videoView.pause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onStart, so it replaces the default 0 that onPrepared checks.
        savedPosition = savedInstanceState.getInt("VideoPosition");
        videoView.seekTo(savedPosition);
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Returns true without adding items, so the bar shows only the up arrow, which
        // onOptionsItemSelected handles.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean special = true;
        switch (item.getItemId()) {
            // Up finishes with the same vertical transition as the back key.
            case android.R.id.home: {
                finish();
                overridePendingTransition(R.anim.nofade, R.anim.hold_vertical);
                break;
            }
            default:
                special = super.onOptionsItemSelected(item);
        }
        return special;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.nofade, R.anim.hold_vertical);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog may still be showing if the video never prepared or failed, so it is
        // dismissed when the activity is destroyed.
        progressDialog.dismiss();
    }
}
