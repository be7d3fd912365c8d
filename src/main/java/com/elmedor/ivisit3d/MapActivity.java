package com.elmedor.ivisit3d;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;

/**
 * Pages through the maps of the open tour, each with its scenes; a tap on another scene returns
 * it to PanoramaActivity (result 100, extra "nodeID").
 */
public class MapActivity extends android.support.v7.app.AppCompatActivity {
    PanoramaBase panorama;
    int panoramaCount;
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        panorama = PanoramaActivity.panorama;
        panorama.prepare();
        panoramaCount = panorama.countSpecialImages();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        layout.addView(toolbar);
        pager = new ViewPager(this);
        pager.setId(R.id.map_pager);
        layout.addView(pager);
        setContentView(layout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(panorama.tourName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pager.setAdapter(new MapPagerAdapter(this));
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
        overridePendingTransition(R.anim.nofade, R.anim.hold_vertical);
    }
}
