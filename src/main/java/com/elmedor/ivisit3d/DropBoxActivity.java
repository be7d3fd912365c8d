package com.elmedor.ivisit3d;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the iVisit360 folder of the Dropbox account once signed in, and downloads a tapped file.
 */
public class DropBoxActivity extends android.support.v7.app.AppCompatActivity {

    static final String folder = "/iVisit360";
    ListView fileListView;
    ProgressBar progressBar;
    ArrayList<HashMap<String, Object>> fileEntries = new ArrayList<HashMap<String, Object>>();
    DropboxAPI<AndroidAuthSession> apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_samples);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Dropbox" + folder);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_action_dropbox);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.INVISIBLE);
        fileListView = (ListView) findViewById(R.id.listViewPanoToDownload);
        TextView emptyTv = (TextView) findViewById(R.id.textViewNoFileListPanoToDownload);
        emptyTv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"), Typeface.ITALIC);
        fileListView.setEmptyView(emptyTv);

        apiClient = new DropboxAPI<AndroidAuthSession>(new AndroidAuthSession());
        apiClient.getSession().startOAuth2Authentication(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sign-in comes back here; the folder is listed once it has succeeded.
        AndroidAuthSession session = apiClient.getSession();
        if (!session.isLinked() && session.authenticationSuccessful()) {
            session.finishAuthentication();
            new DropboxListTask(this, this, apiClient, folder).execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.dehold_from_right, R.anim.defade);
    }
}
