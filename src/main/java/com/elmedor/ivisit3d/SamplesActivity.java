package com.elmedor.ivisit3d;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Activity class for the ListView Panoramas are listed by their name  and file size
 * It has indeterminate progress indicator
 */
public class SamplesActivity extends android.support.v7.app.AppCompatActivity 
{
	ListView listView;
	MenuItem refreshItem;
	ProgressBar progressBar;
	private String contentUrl= "https://samples.viewer-host.example/android/contenu.php";
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_samples);
		Toolbar toolbar=(Toolbar) findViewById(R.id.my_toolbar);
	    setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				
		listView = (ListView) findViewById(R.id.listViewPanoToDownload);
		TextView tv = (TextView) findViewById(R.id.textViewNoFileListPanoToDownload);
		Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf"); 
		tv.setTypeface(type,Typeface.ITALIC);
		
		listView.setEmptyView(tv);			
		
		progressBar = (ProgressBar) findViewById(R.id.progress);	
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.setProgress(0);		
		
		reload();
	}

	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		refreshItem = menu.findItem(R.id.ActionIndeterminateProgress);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_sample, menu);
		menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.menu_refresh).setIcon(R.drawable.ic_action_reload).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = true;

		// Handle action bar item clicks here.
		switch (item.getItemId())
		{
		// The refresh item is added with id Menu.NONE, so that id means reload here.
		case Menu.NONE:
			reload();
			break;

		case android.R.id.home:
			onBackPressed();
			break;

		default:
			// If we do not handle the menu item here, it should
			// be handled in the superclass
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onBackPressed() 
	{		
        super.onBackPressed();		
		this.finish();
		//Animate the Activity transition
		overridePendingTransition(R.anim.dehold_from_right,R.anim.defade);
	}

	/**
	 * Starts a new list before fetching, so a refresh replaces the list instead of appending to it,
	 * and the list on screen keeps its rows until the new one is shown.
	 */
	void reload() 
	{	
		items = new ArrayList<HashMap<String, String>>();
		fetchSamples();
	}
	
	/**
	 * Starts loading the sample list in the background
	 */
	public void fetchSamples() 
	{
		new SampleLoader(this).execute(contentUrl);
	}

	/**
	 * Uses XmlPullParser
	 * Loads list of online  Panoramas 
	 */
	String parseSamples(String urlString) throws IOException,XmlPullParserException 
	{
		InputStream stream = null;
		// Instantiate the parser
		ItemListParser itemListParser = new ItemListParser();

		List<SampleItem> data = null;

		try 
		{
			stream = openStream(urlString);
			data = itemListParser.parseItems(stream);
		} 
		finally 
		{
			if (stream != null) {stream.close();}			
		}
		// ListView
		for (SampleItem item : data) 
		{
			HashMap<String, String> row= new HashMap<String, String>();
			row.put("name", item.name);
			// Size is in bytes and is truncated, not rounded, to two decimals: 5767168 bytes is
			// 5.5 MB, so 550 after scaling and "5.5 MB" shown.
			float temp= Float.parseFloat(item.size);
			temp/=1048576;  //1mb in bytes
			temp*=100;  //cut after two decimal numbers
			int temp2= (int)temp;
			String size = (temp2/100.0)+" "+ getString(R.string.MB);
			row.put("size", size);
			// encode spaces
			row.put("url", item.url.replace(" ", "%20") );
			items.add(row);			
		}
		// The return value is always "yes"; failures surface only as thrown exceptions.
		return "yes";
	}

	/**
	 * Open and connect the Stream
	 */
	private InputStream openStream(String urlString) throws IOException 
	{
		URL url = new URL(urlString);
				
		// Read timeout is 10 s and connect timeout 15 s; the caller owns the returned stream and
		// must close it.
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(10000 /* milliseconds */);
		conn.setConnectTimeout(15000 /* milliseconds */);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		// Starts the query
		conn.connect();
		return conn.getInputStream();
	}
}
