/*
 * Shows a web page whose address arrives in the intent extras, inside a WebView with JavaScript
 * and a custom user agent. An empty address finishes the activity at once. An option menu adds an
 * open-in-browser action that hands the currently loaded URL to another app and closes this
 * screen. Up, back and the browser hand-off all finish with the same vertical transition, and
 * onStop clears the WebView cache.
 */
package com.elmedor.ivisit3d;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Activity to display web link
 */
public class AnnotationWebsiteActivity extends android.support.v7.app.AppCompatActivity {
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annotation_website);
        // This activity shall be homeable
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Gets the url from the intent extras
        String webPage = getIntent().getExtras().getString("annotationWebPageURL");
        // The extra must be present; an empty string leads straight to finish below.
        if (!webPage.equals("")) {
            webView = (WebView) findViewById(R.id.annotation_website);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUserAgentString("AndroidWebView");
            // The cache is cleared before loading so the page is fetched fresh.
            webView.clearCache(true);
            String link;
            if (!webPage.contains("http"))
                link = "http://" + webPage;
            else
                link = webPage;

            // A plain WebViewClient keeps followed links inside this WebView.
            webView.setWebViewClient(new WebViewClient());
            //The web view try to load the file

            webView.loadUrl(link);
        } else {
            //As the weblink is empty we shall leave the activity
            finish();
            overridePendingTransition(R.anim.nofade, R.anim.hold_vertical);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.website_options, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                overridePendingTransition(R.anim.nofade, R.anim.hold_vertical);
                break;
            }
            // Uses the URL the WebView currently shows, which may differ from the starting link
            // after navigation; a null URL only shows a toast.
            case R.id.open_in_browser:
                String url = webView.getUrl();
                if (url == null) {
                    Toast.makeText(this, getResources().getText(R.string.empty_url), Toast.LENGTH_SHORT).show();
                } else {
                    // The page is handed to whatever app handles ACTION_VIEW, and this activity
                    // then finishes.
                    startActivityForResult(new Intent(
                            Intent.ACTION_VIEW).setData(Uri.parse(url)), 100);
                    finish();
                    overridePendingTransition(R.anim.nofade, R.anim.hold_vertical);
                }
                break;
            default:
                flag = super.onOptionsItemSelected(item);

        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        //If button back key is pressed we leave this activity
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.nofade, R.anim.hold_vertical);
    }

    @Override
    protected void onStop() {
        // webView stays null when the address was empty, so the cache is only cleared when a page
        // was set up.
        if (webView != null) {
            webView.clearCache(true);
        }
        super.onStop();
    }
}
