package com.elmedor.ivisit3d;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class SplashScreenActivity extends Activity 
{
	 private final int splashDelayMs = 600;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		// Crash reporting is set up before the layout so that failures during startup are covered
		// too.
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_splashscreen);			
		// After 600 ms the main activity opens and the splash finishes, so Back does not return
		// here.
		new Handler().postDelayed(new Runnable(){
            @Override 
            public void run() {
            	// a splash that the user has left opens nothing
            	if (isFinishing()) return;
            	Intent i = new Intent(SplashScreenActivity.this, iVisit3DActivity.class);
            	startActivity(i);
            	overridePendingTransition(R.anim.fade,R.anim.hold_vertical);
                finish();
            }
        }, splashDelayMs);
	}

	/** Empty hook that PanoramaFileAdapter calls before it reads an archive. */
	static void emptyHook() {
	}

	/** Empty hook that PanoramaFileAdapter calls after it reads an archive. */
	static void emptyReset() {
	}
}
