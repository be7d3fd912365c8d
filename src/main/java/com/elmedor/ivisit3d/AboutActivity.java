/*
 * Shows the app's About screen. It sets up a toolbar with an up arrow and fills a text view from
 * an HTML string resource formatted with the app label and version name. It then turns matching
 * web addresses into links and applies a bundled font. The action bar offers feedback by email,
 * rating in the store app and sharing a text link. Both back and up leave through onBackPressed,
 * so they finish with the same slide-out transition.
 */
package com.elmedor.ivisit3d;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Activity to show the About dialog
 */
public class AboutActivity extends android.support.v7.app.AppCompatActivity {


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // This activity is homeable
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.menu_title_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both stay null if the package lookup below throws, and are passed to String.format that
        // way.
        String appName = null;
        String versionName = null;
        // This code is used to display app version and title
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // labelRes is the resource id of the manifest label, so the displayed name follows the
            // localized label string.
            int appNameId = getApplicationInfo().labelRes;
            appName = getString(appNameId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The text is built in three steps: the Info_Dialog format gets the name, version and a
        // fixed integer, Html.fromHtml turns the markup into styled spans, and Linkify then scans
        // that already-set text, so it must run after setText.
        TextView infoTV = (TextView) findViewById(R.id.infoTv);
        // Add text of dialog with html links
        infoTV.setText(Html.fromHtml(String.format(
                getString(R.string.Info_Dialog), appName, versionName, 2015)));
        // Add Link Factory for the pattern http://www
        Linkify.addLinks(infoTV, Pattern.compile("http://www.[[a-z][A-Z][0-9][.]]+"),
                null);
        // Add the Roboto-Light Font
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light.ttf");
        infoTV.setTypeface(typeface);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    //region Action Bar

    /**
     * Creates menu items for the action bar in this case
     * Feedback, Rate, Share
     *
     * @param menu Menu for showing content
     * @return true
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The item ids 0, 1 and 2 are the cases handled in onOptionsItemSelected; with
        // SHOW_AS_ACTION_IF_ROOM each moves to the overflow menu when the bar lacks space.
        menu.add(0, 0, 0, R.string.menu_feedback)
                .setIcon(R.drawable.ic_action_send).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM);

        menu.add(0, 1, 0, R.string.menu_rate)
                .setIcon(R.drawable.ic_action_star).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 2, 0, R.string.menu_share)
                .setIcon(R.drawable.ic_action_share).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Ids 0 to 2 are the items added in onCreateOptionsMenu, home is the toolbar up arrow, and
        // any other id goes to the superclass.
        switch (item.getItemId()) {
            case 0:
                // Send feedback
                Intent emailIntent = new Intent(
                        Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "feedback@app.example", null));
                // The subject joins the feedback label and the app name with a space, so it reads
                // as the feedback label followed by the app name.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.menu_feedback) + " "
                                + getString(R.string.app_name));
                startActivity(Intent.createChooser(emailIntent,
                        getString(R.string.menu_feedback)));
                return true;
            case 1:
                // The market scheme opens this package's details page in an installed store app
                // instead of a browser page.
                Uri uri = Uri.parse("market://details?id=com.elmedor.ivisit3d");
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(marketIntent);
                return true;
            case 2:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The shared text is a fixed app title and store web link, and setType text/plain
                // lets any text-sharing app appear in the chooser.
                shareIntent
                        .putExtra(
                                Intent.EXTRA_TEXT,
                                "iVisit360 Android : "
                                        + "https://play.google.com/store/apps/details?id=com.elmedor.ivisit3d");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "iVisit360");
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent,
                        getString(R.string.menu_share)));
                return true;
            // Up is routed through onBackPressed so it gets the same finish and transition as the
            // back key.
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //Leaving the activity
        finish();
        // The transition is set after finish so it applies to this activity's exit.
        overridePendingTransition(R.anim.dehold_from_right, R.anim.defade);
    }
    //endregion
}
