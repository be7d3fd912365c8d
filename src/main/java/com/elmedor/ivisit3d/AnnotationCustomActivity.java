/*
 * Opens a local HTML annotation page whose file name arrives in the intent extras. It resolves the
 * name through the annotation loader held in PanoramaActivity.panorama and loads the file into a
 * WebView with JavaScript and zoom enabled. The page is loaded only when the name is non-empty and
 * the loader reports the asset exists; otherwise the view stays blank. Up and back finish with a
 * vertical transition, and onStop clears the WebView cache.
 */
package com.elmedor.ivisit3d;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

/**
 * This activity is used to load a local HTML file
 */
public class AnnotationCustomActivity extends android.support.v7.app.AppCompatActivity {
    AnnotationLoader storage;
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The loader is read from a static field, so PanoramaActivity must have set it before this
        // activity starts.
        storage = (AnnotationLoader) PanoramaActivity.panorama;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annotation_website);
        String path = "";
        // The extra must be present; an empty name skips the assetExists check and nothing is
        // loaded.
        String webPage = getIntent().getExtras().getString("annotationLocalHtmlFileName");
        //If assets contains file
        boolean isFileLoadable = (!webPage.equals("")) ? storage.assetExists(webPage) : false;
        if (isFileLoadable) {
            path = storage.assetPath(webPage);
            File file = new File(path);
            webView = (WebView) findViewById(R.id.annotation_website);
            webView.getSettings().setJavaScriptEnabled(true); //enables JS
            webView.getSettings().setBuiltInZoomControls(true); //displays a zoom widget
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            String filePath = file.getAbsolutePath();
            webView.loadUrl("file:///" + filePath); //loads the local html
        }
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
    protected void onStop() {
        // webView is only assigned when the file was loadable, so it can still be null here.
        if (webView != null) {
            webView.clearCache(true);
        }
        super.onStop();
    }
}
