package com.elmedor.ivisit3d;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

/**
 * This is an activity to display the annotation image
 */
public class AnnotationImageActivity extends android.support.v7.app.AppCompatActivity {
    private AnnotationLoader storage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // PanoramaActivity.panorama must already be set and implement AnnotationLoader.
        storage = (AnnotationLoader) PanoramaActivity.panorama;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_annotation_image);
        // This activity shall be homeable
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Fullscreen mode
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        //gets html file name
        String htmlFileName = getIntent().getExtras().getString("textHtmlFileName") + ".html";
        //gets HTML path, empty if the file is not available
        String annotationTextPath = storage.assetPath(htmlFileName);
        WebView wv_htmlText = (WebView) findViewById(R.id.annotation_image_webView_html_text);
        //if there is no file, we shall no display the box
        if (annotationTextPath.equals("")) {
            wv_htmlText.setVisibility(View.GONE);
        } else {
            //we load the HTML file to the web view
            wv_htmlText.loadUrl("file:///" + annotationTextPath);
        }
        // The image file name comes from the same intent extras and is passed to loadBitmap
        // unchanged.
        String fileName = getIntent().getExtras().getString("annotationImageFile");
        //We load the bitmap from assetLoader
        Bitmap bitmapResult = storage.loadBitmap(fileName);
        //We set the image to the image view
        ImageView iv = (ImageView) this.findViewById(R.id.annotation_image);
        iv.setImageBitmap(bitmapResult);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean special = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Up and back both finish with the same vertical animation pair, so both exits
                // look the same.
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
}
