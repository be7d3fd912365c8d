/*
 * Shows a searchable grid of every .pno and .vro file found recursively under the iVisit360 folder
 * on external storage, once write permission is granted. An older iVisit3D folder is renamed into
 * place first. fileList is the shared state: scanFiles rebuilds it, and clicks and context actions
 * index into it to pick a file for openPanorama. The options menu opens the import, about and help
 * screens, and the import screens open only when a network is connected. The context menu views,
 * deletes after confirmation, or shares a file.
 */
package com.elmedor.ivisit3d;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class iVisit3DActivity extends android.support.v7.app.AppCompatActivity {
    private TextView emptyText;
    String selectedName ;
    String selectedPath ;
    private GridView gridView;
    private File storageDir;
    SearchView searchView;
    /**
     * Each entry maps the keys name, description and path for one file; scanFiles clears the list
     * before refilling it, so rescans never stack entries.
     */
    ArrayList<HashMap<String,String>> fileList =new ArrayList<HashMap<String,String>>();

    /**
     * Replaced on every collectFiles call, and null until the first scan, which the search
     * listener checks for.
     */
    PanoramaFileAdapter adapter;
    final int defaultId=0;
    /** Sets up the views and loads the files once storage access is granted. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar)findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        emptyText =(TextView)findViewById(R.id.textViewNoFile);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        emptyText.setTypeface(type, Typeface.ITALIC);

        gridView = (GridView) findViewById(R.id.gridViewPanoramas);
        gridView.setClickable(true);
        gridView.setOnItemClickListener(itemClickListener);
        // Needed so that a long press on a grid cell reaches onCreateContextMenu.
        registerForContextMenu(gridView);

        String state = Environment.getExternalStorageState();
        // This only warns; setup continues even when storage is missing.
        if (!Environment.MEDIA_MOUNTED.equals(state)
                && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            Toast.makeText(this, "Storage not available", Toast.LENGTH_SHORT).show();
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 0 is the only code that onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        else {
            // ensureDirectory runs only when iVisit360 still doesn't exist after migration;
            // scanFiles creates the folder anyway if it is missing.
            boolean didMigrate = migrateOldDirectory();
            if (!didMigrate) {
                ensureDirectory();
            }
            loadFiles();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // An empty result array, as on a cancelled request, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    boolean didMigrate = migrateOldDirectory();
                    if (!didMigrate) {
                        ensureDirectory();
                    }
                    loadFiles();
                }
                else {
                    Toast.makeText(getApplicationContext(), R.string.NoAccesToStorage, Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /** Called when activity start. */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /** Called when activity restart. */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /** Called when activity resume. */
    @Override
    protected void onResume() {
        super.onResume();
        // Rescans each time the activity returns to the front, so files added by the import
        // screens appear; with permission already granted at launch, the first start scans twice,
        // once in onCreate and once here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadFiles();
        }
    }

    /** Called when activity go to background. */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /** Called when activity stop. */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /** Called when activity is destroyed. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * <p>
     * Here we define the Menu: an import submenu, a search field and the
     * refresh, info and help items.
     * </p>
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 to 7 are matched by onOptionsItemSelected; the search item, id 7, has no case
        // there and falls through to super.
        SubMenu submenu = menu.addSubMenu(R.string.menu_add);

        submenu.add(0, 1, 0, R.string.submenu_importsample).setIcon(R.drawable.ic_action_copy);
        submenu.add(0, 2, 0, R.string.submenu_importdropbox).setIcon(R.drawable.ic_action_dropbox);
        submenu.add(0, 3, 0, R.string.submenu_importbox).setIcon(R.drawable.ic_action_box);

        MenuItem subMenuItem = submenu.getItem();
        subMenuItem.setIcon(R.drawable.ic_action_add);
        subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        if (Build.VERSION.SDK_INT >= 8) {
            searchView = new SearchView(getSupportActionBar().getThemedContext());
            searchView.setQueryHint(this.getString(R.string.menu_search));
            searchView.setOnQueryTextListener(this.queryListener);

            MenuItem searchItem = menu.add(0, 7, 0, R.string.menu_search);
            searchItem.setIcon(R.drawable.ic_action_search).setActionView(searchView).
                    setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }

        menu.add(0, 4, 0, R.string.menu_refresh).setIcon(R.drawable.ic_menu_refresh);
        menu.add(0, 5, 0, R.string.menu_title_info).setIcon(R.drawable.ic_menu_info_details);
        menu.add(0, 6, 0, R.string.menu_help).setIcon(R.drawable.ic_menu_help);


        return true;
    }

    /**
     * Manage the selection of a menu item
     * @param item selected
     */ 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // Ids 1 to 3 need a connected network and show a toast otherwise; 4 rescans, 5 opens
        // about, and 6 opens help.
        switch (item.getItemId()) {
            case 1:
                if (isNetworkAvailable()) {
                    Intent myIntent = new Intent(iVisit3DActivity.this, SamplesActivity.class);
                    iVisit3DActivity.this.startActivity(myIntent);
                    overridePendingTransition(R.anim.fade, R.anim.hold_to_right);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
                }

                break;

            case 2:
                if (isNetworkAvailable()) {
                    Intent intentDropBox = new Intent(iVisit3DActivity.this, DropBoxActivity.class);
                    iVisit3DActivity.this.startActivity(intentDropBox);
                    overridePendingTransition(R.anim.fade, R.anim.hold_to_right);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (isNetworkAvailable()) {
                    Intent intentBox  = new Intent(iVisit3DActivity.this, BoxActivity.class);
                    iVisit3DActivity.this.startActivity(intentBox);
                    overridePendingTransition(R.anim.fade, R.anim.hold_to_right);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                loadFiles();
                break;

            case 5:
                showAbout();
                break;

            case 6:
                Intent myIntent = new Intent(iVisit3DActivity.this, HelpActivity.class);
                iVisit3DActivity.this.startActivity(myIntent);
                overridePendingTransition(R.anim.fade, R.anim.hold_to_right);
                break;

            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    private void loadFiles() {
        try {
            // File.listFiles returns null for an unreadable folder, which makes collectFiles
            // throw; the toast replaces the crash, and the list may be left partly filled.
            this.scanFiles();
        }catch (Exception e) {
            Toast.makeText(this, "Problem with some files (try to delete them)", Toast.LENGTH_SHORT).show();
        }

    }
    
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // False both when there is no active network and when the active one isn't connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void showAbout() {
        Intent myIntent = new Intent(iVisit3DActivity.this, AboutActivity.class);
        iVisit3DActivity.this.startActivity(myIntent);
        overridePendingTransition(R.anim.fade, R.anim.hold_to_right);
    }

    public void scanFiles() {
        fileList.clear();
        this.storageDir = new File(Environment.getExternalStorageDirectory().toString(), "iVisit360/");

        // The old iVisit3D folder is moved only when iVisit360 is absent, so an existing new
        // folder is never replaced.
        if (!storageDir.exists()) {
            storageDir = new File(Environment.getExternalStorageDirectory().toString(), "iVisit3D/");
            if (storageDir.exists()) {
                storageDir.renameTo(new File(Environment.getExternalStorageDirectory().toString(), "iVisit360/"));
            }
        }

        // Reassigned because after the rename storageDir may still name the old path.
        storageDir = new File(Environment.getExternalStorageDirectory().toString(), "iVisit360/");

        if (!storageDir.exists())
        {
            // The result of mkdirs is ignored; if creation fails, listFiles returns null and the
            // scan throws inside loadFiles.
            storageDir.mkdirs();
        }

        collectFiles(storageDir);

        // Exactly one of the empty label and the grid is visible after a scan.
        if (fileList.isEmpty()) {
            emptyText.setVisibility(TextView.VISIBLE);
            gridView.setVisibility(GridView.GONE);
        } else {
            gridView.setVisibility(GridView.VISIBLE);
            emptyText.setVisibility(TextView.GONE);
        }
    }

    /**
     * Walks the tree depth first and appends matching files to the shared fileList, without
     * clearing it.
     */
    public void collectFiles(File startdir){

        HashMap<String,String> itemMap;

        File[] files = startdir.listFiles();

        for (File f : files){
            if (f.isDirectory())
                collectFiles(f);
            else {
                // The match is on contains, not on the suffix, so a name like a.pno.bak is listed;
                // a name holding both .pno and .vro is added twice.
                if (f.getName().contains(".pno")) {
                    String name = f.getName();
                    // Size in MB truncated to two decimals: 1,234,567 bytes / 1,048,576 is about
                    // 1.1774, times 100 gives 117.74, cast to 117, so the result is 1.17.
                    double Mo = (int) ((float) f.length() / 1048576 * 100) / 100.0;
                    String path = f.getPath();

                    itemMap = new HashMap<String, String>();
                    itemMap.put("name", "" + name);
                    itemMap.put("description", Mo + " " + getString(R.string.MB));
                    itemMap.put("path", "" + path);

                    fileList.add(itemMap);
                }
                if (f.getName().contains(".vro")) {

                    String name = f.getName();
                    double Mo = (int) ((float) f.length() / 1048576 * 100) / 100.0;
                    String path = f.getPath();

                    itemMap = new HashMap<String, String>();
                    itemMap.put("name", "" + name);
                    itemMap.put("description", Mo + " " + getString(R.string.MB));
                    itemMap.put("path", "" + path);

                    fileList.add(itemMap);
                }
            }
        }

        // Runs at the end of every recursive call; the adapter from the top-level call, set last,
        // holds the complete list.
        adapter = new PanoramaFileAdapter(getApplicationContext(), fileList);
        gridView.setAdapter(adapter);

    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

            // The clicked position is used directly as the fileList index.
            selectedName = (fileList.get(pos)).get("name");
            selectedPath = (fileList.get(pos)).get("path");

            openPanorama();
        }
    };

    public SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        
        @Override
        public boolean onQueryTextSubmit(String query) {
            if (adapter!= null) {
                // Submitting also drops focus from the search field; each text change filters
                // immediately.
                adapter.getFilter().filter(query);
                searchView.clearFocus();
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (adapter!= null) {
                adapter.getFilter().filter(newText);
            }
            return true;
        }
        
    };

    /**
     * when we long press a list item the context menu will be shown
     * @param v the view that the long click happened on
     * @param menuInfo a class that hold the  info of the context menu
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.id, as the adapter reports it for the pressed cell, is used as the fileList index
        // in all three cases.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.afficher:
            {
                selectedName = fileList.get((int) info.id).get("name");
                selectedPath = fileList.get((int) info.id).get("path");
                openPanorama();
            }
                break;
            case R.id.supprimer:
            {
                // Deletion removes the listed file, searched for from the iVisit360 root.
                final String fileDel = fileList.get((int) info.id).get("name");
                final String pathDel = fileList.get((int) info.id).get("path");

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.dialogDelete) + " \"" + fileDel + "\" ?")
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {

                                File directory = new File(Environment.getExternalStorageDirectory().toString(), "iVisit360/");

                                // The rescan afterwards rebuilds fileList and the grid without the
                                // deleted file.
                                deleteFiles(directory, fileDel, pathDel);
                                scanFiles();
                            }
                        })

                        .setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog menuDialog = builder.create();
                menuDialog.show();
            }
                break;
            case R.id.partager:
            {
                String path = fileList.get((int) info.id).get("path");
                Intent share = new Intent(Intent.ACTION_SEND);
                // A wildcard type, so any app that accepts a stream can be offered in the chooser.
                share.setType("*/*");
                // Handed on as a content URI that the receiving app may read
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path)));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, getString(R.string.share)));
            }
                break;
        }

        // Returns true for every item, including ids with no case.
        return true;
    }

    /**
     * Searches the whole tree under startdir and deletes only the file whose path equals pathDel;
     * fileDel serves only the toast text.
     */
    void deleteFiles(File startdir, String fileDel, String pathDel){
        File[] files = startdir.listFiles();

        for (File f : files){
            if (f.isDirectory())
                deleteFiles(f, fileDel, pathDel);
            else {
                // only the listed file itself, not others that hold its name
                if (f.getPath().equals(pathDel)) {
                    if (f != null) { f.delete(); }
                }
            }
        }
        // Shown once per directory visited, including each subfolder, and shown whether or not
        // delete succeeded.
        Toast.makeText(this, getString(R.string.deleting) + " " + fileDel, Toast.LENGTH_SHORT).show();
    }

    void ensureDirectory() {
        File storageDir = new File(Environment.getExternalStorageDirectory(), "iVisit360/");
    }

    /**
     * Returns whether iVisit360 exists afterwards, which is also true when no old folder existed
     * but the new one already did.
     */
    boolean migrateOldDirectory() {
        File oldStorageDir = new File(Environment.getExternalStorageDirectory(), "iVisit3D/");
        if (oldStorageDir.exists()) {
            oldStorageDir.renameTo(new File(Environment.getExternalStorageDirectory(), "iVisit360/"));
        }

        File newStorageDir = new File(Environment.getExternalStorageDirectory(), "iVisit360/");
        return newStorageDir.exists();
    }

    void openPanorama(){

        // Clears the shared static panorama before a viewer activity is launched.
        PanoramaActivity.panorama = null;

        // The two checks are independent, so a name holding both extensions launches both viewers;
        // a name with neither opens nothing.
        if (selectedName.contains(".pno")){
            Intent intent = new Intent(this, PanoramaActivity.class);
            intent.putExtra("fileName", selectedName);
            intent.putExtra("filePath", selectedPath);
            startActivity(intent);
            overridePendingTransition(R.anim.blow_up_enter, R.anim.blow_up_exit);
        }
        if (selectedName.contains(".vro")){
            Intent intent = new Intent(this, VrObjectActivity.class);
            intent.putExtra("fileName", selectedName);
            intent.putExtra("filePath", selectedPath);
            startActivity(intent);
            overridePendingTransition(R.anim.blow_up_enter, R.anim.blow_up_exit);
        }

    }

}
