/*
 * Lists remote panorama files and downloads the one the user taps. The listing and download work
 * lives in a BoxFileListFragment kept in the fragment manager under the tag BoxWork, so a
 * recreated activity finds the same fragment and its state. The activity passes the fragment a
 * FileListCallback, through which the fragment reports list loading, messages and download
 * progress. A progress dialog covers list loading and can cancel it, while a progress bar and an
 * action-bar item show downloads. Menu items refresh the list or log out and reauthenticate.
 */
package com.elmedor.ivisit3d;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

/**
 * This activity is used to list Box Panoramas
 */
public class BoxActivity extends android.support.v7.app.AppCompatActivity {

    private ListView listView;
    /**
     * Determinate bar for file downloads, reset to 0 at each download start.
     */
    ProgressBar progressBar;
    /**
     * Action-bar progress item, looked up in onPrepareOptionsMenu and null until then, so
     * callbacks check it.
     */
    MenuItem progressMenuItem;
    BoxFileListFragment workFragment;
    /**
     * Dialog for list loading; null whenever it is not showing, so showProgress knows to build a
     * new one.
     */
    ProgressDialog progressDialog;

    /**
     * Handed to the fragment at the end of onCreate; each method is invoked by the fragment as
     * list or download work progresses.
     */
    private FileListCallback listener = new FileListCallback() {

        @Override
        public void onLoadStarted() {
            showProgress();
        }

        @Override
        public void onFileListLoaded(boolean success, String errorMessage) {
            // Dismissing and nulling the dialog makes the next showProgress create a fresh one.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (true == success) {
                showList();
            } else {
                // An empty error message falls back to the generic cannot-get-list string.
                Toast.makeText(
                        getApplicationContext(),
                        (errorMessage.equals("") ? ("" + getString(R.string.cannotGetPnoList)) : errorMessage),
                        Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void showMessage(String message) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // The list is refreshed before the toast, and an empty message shows no toast.
            showList();
            if (!message.equals("")) {
                Toast.makeText(
                        getApplicationContext(),
                        message,
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onDownloadStarted() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }
            if (null != progressMenuItem) {
                progressMenuItem.setVisible(true);
            }

        }

        @Override
        public void onDownloadFinished(String result, String errorMessage) {
            if (progressBar != null) {
                // Done downloading
                progressBar.setVisibility(View.INVISIBLE);
            }
            if (null != progressMenuItem) {
                progressMenuItem.setVisible(false);
            }
            // Display a message whether download was successful
            if (result != null) {
                Toast.makeText(getApplicationContext(), R.string.downloadcomplete, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.download_failed) + " " + errorMessage, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onProgress(int progress) {
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }
    };


    void showList() {
        // files holds maps whose "name" and "size" values fill the row views; a null or empty list
        // clears the adapter so the empty-view text shows.
        if (workFragment.files != null && workFragment.files.size() != 0) {
            SimpleAdapter adapter = new SimpleAdapter(BoxActivity.this, workFragment.files,

                    R.layout.adapter_list_sample_item,

                    new String[]{"name", "size"},

                    new int[]{R.id.name, R.id.size});

            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);

            listView

                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int arg2, long arg3) {
                            // arg2 is the row position, which indexes workFragment.files in the
                            // same order the adapter shows them.
                            workFragment.downloadFile(arg2);
                        }
                    });
        } else {
            listView.setAdapter(null);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_samples);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Box/iVisit360");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_action_box);
        // For the potential history back
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);
        listView = (ListView) findViewById(R.id.listViewPanoToDownload);
        TextView emptyTv = (TextView) findViewById(R.id.textViewNoFileListPanoToDownload);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        emptyTv.setTypeface(type, Typeface.ITALIC);
        listView.setEmptyView(emptyTv);
        FragmentManager fm = getSupportFragmentManager();
        // On recreation the existing fragment is found by tag, and only its eDownloading and
        // eDownloaded states restore UI here; other states show nothing until a callback arrives.
        workFragment = (BoxFileListFragment) fm.findFragmentByTag("BoxWork");
        if (workFragment == null) {
            workFragment = new BoxFileListFragment();
            fm.beginTransaction().add(workFragment, "BoxWork").commit();
        } else {
            DownloadState state = workFragment.getDownloadState();
            switch (state) {
                case eDownloading:
                    showProgress();
                    break;
                case eDownloaded:
                    showList();
                    break;
            }
        }
        // Set on both paths so the fragment reports to this activity instance rather than one
        // already destroyed.
        workFragment.setCallback(listener);

    }

    void showProgress() {
        // An existing dialog is reused, but the cancel button is set again on each call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(BoxActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.loading));
        }

        progressDialog.setButton(
                DialogInterface.BUTTON_NEUTRAL,
                getString(R.string.CancelDownloading),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel stops the list-loading task inside the fragment; the dialog
                        // itself is closed by the callbacks.
                        workFragment.cancelFileListTask();
                    }
                });

        progressDialog.show();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cached here for onDownloadStarted and onDownloadFinished, which toggle its visibility.
        progressMenuItem = menu
                .findItem(R.id.ActionIndeterminateProgress);
        ProgressBar view = (ProgressBar) MenuItemCompat
                .getActionView(progressMenuItem);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflate = getMenuInflater();
        inflate.inflate(R.menu.menu_sample, menu);
        // Ids 0 and 1 are the refresh and change-account cases in onOptionsItemSelected, added
        // after the inflated menu that holds the progress item.
        menu.add(0, 0, 0, R.string.menu_refresh)
                .setIcon(R.drawable.ic_action_reload).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 1, 0, R.string.menu_change)
                .setIcon(R.drawable.ic_action_user).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean special = true;
        switch (item.getItemId()) {
            //refresh content list
            case 0: {
                // The null checks cover onBackPressed having already cleared workFragment.
                if (null != workFragment) {
                    workFragment.refreshFileList();
                }
                break;
            }
            //reauthentificate
            case 1: {
                if (null != workFragment) {
                    workFragment.logoutAndReauthenticate();
                }
                break;
            }
            // Up follows the same path as the back key.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                special = super.onOptionsItemSelected(item);

        }
        return special;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FragmentManager fm = getSupportFragmentManager();
        workFragment = (BoxFileListFragment) fm.findFragmentByTag("BoxWork");
        fm.beginTransaction().remove(workFragment);
        // With the field null, the menu handlers above skip any further fragment calls.
        workFragment = null;
        finish();
        // The slide-out transition is set after finish so it applies to this exit.
        overridePendingTransition(R.anim.dehold_from_right, R.anim.defade);
    }

}
