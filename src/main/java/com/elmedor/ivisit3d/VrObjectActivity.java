/*
 * Shows an object as a grid of photos stored in a zip archive and lets the user turn it by touch
 * or by an automatic play loop. onCreate takes the archive path from the intent and calls
 * readMetadata for the label and the column and row counts. It then derives touch sensitivity from
 * the screen, opens the archive and shows frame 0 over a blurred copy. moveBy turns offsets from
 * baseX and baseY into a wrapping column and a clamped row, and loadFrame decodes that cell's
 * entry. The archive stays open in zipFile until onDestroy, which also cancels the play and fling
 * tasks.
 */
package com.elmedor.ivisit3d;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Activity which displays VR Object assets.
 */
@SuppressLint("NewApi")
public class VrObjectActivity extends android.support.v7.app.AppCompatActivity 
{
	private ImageView imageView;
	/**
	 * Stream of the frame being decoded by loadFrame; closed after each decode.
	 */
	private InputStream imageStream;
	private Bitmap currentBitmap;
	/**
	 * Shared decode settings reused by every loadFrame call; the first frame in onCreate is
	 * decoded without them.
	 */
	private BitmapFactory.Options decodeOptions;
	GestureDetector gestureDetector;
	/**
	 * Grid position a move starts from; moveBy adds its offsets to these.
	 */
	int baseX;
	int baseY;
	/**
	 * Row-major index of the shown frame: imageY * horizontalImageCount + imageX.
	 */
	int imageNumber;
	float flingStepX;
	float flingStepY;
	float flingOffsetX;
	float flingOffsetY;
	/**
	 * Screen pixels per frame step, replaced in onCreate from the display size and the image
	 * counts.
	 */
	float sensitivityX = 15;
	float sensitivityY = 15;
	//by default scale to fit full image in imageview.
	private int zoomMode = 0;
	
	private PlayTask playTask = null;
	/**
	 * True while the play loop should run; toggleAutoPlay and stopTasks keep it in step with
	 * playTask.
	 */
	private Boolean playing = false;
	int frameDelay = 30;
	private String filePath;
	private String fileName;
	int horizontalImageCount;
	int verticalImageCount;
	int imageX;
	int imageY;
	
	private String imagePath;
	/**
	 * Name of the archive's first entry with "assets/" removed; every image path is entryPrefix +
	 * "assets/" + label + " " + index + ".jpg".
	 */
	private String entryPrefix;
	private String label;
	private ZipFile zipFile;		
	private View vrLayout;
	FlingTask flingTask;
	/**
	 * Time span over which computeAngle brings an angle down to 0.
	 */
	final float flingDuration = 800.0f;		
	/**
	 * Tracks whether the action bar is hidden; saved and restored with the instance state.
	 */
	private boolean fullScreen=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vr);	

		Toolbar toolbar=(Toolbar) findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		vrLayout = findViewById(R.id.layout_vr);
		imageView = (ImageView) findViewById(R.id.imageViewVR);		
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPurgeable=true;
		decodeOptions.inScaled=true;
		// A 32 KB scratch buffer reused across decodes instead of one per image.
		decodeOptions.inTempStorage = new byte[32768];
		
		//Get a Bundle object with extras
		Bundle extras = getIntent().getExtras();

		// On a fresh instance filePath and fileName are still null, so the extras fill them.
		if(extras != null)
		{
			// Listing Activity with extras
			if( filePath == null){
				filePath = extras.getString("filePath");
			}
			if( fileName == null){
				this.fileName = extras.getString("fileName");				
			}
		}

		Intent intentExtern = getIntent();
		if(intentExtern!=null)
		{
			Uri u =intentExtern.getData();
			if(u!=null){
				// An intent carrying data overrides any filePath from the extras; the path is
				// decoded.
				filePath = u.getPath();	
				this.fileName = "file";			
			}
		}

		// If readMetadata fails, the screen closes at once.
		try {
			// Must run before the lines below: it sets horizontalImageCount, verticalImageCount
			// and label, which the sensitivity division and every image path need.
			readMetadata();
		} catch (Exception e) {
			Toast.makeText(this,R.string.file_problem,Toast.LENGTH_SHORT).show();
			this.finish(); 
			return;
		}


		// The counts divide an int, so both must be nonzero. Example: a 1080 by 1920 screen with
		// 36 columns and 3 rows gives 30 pixels per column and 1080 / 2 / 3 = 180 pixels per row.
		Display display = getWindowManager().getDefaultDisplay();
		//gérer une panorama portrait et paysag
		sensitivityX = Math.min( display.getHeight(), display.getWidth()) / horizontalImageCount;
		sensitivityY = Math.min( display.getHeight(), display.getWidth()) / 2 / verticalImageCount;
		getSupportActionBar().setTitle(""+ label);
		gestureDetector = new GestureDetector(this, new GestureListener(this));		
		imageView.setOnTouchListener(touchListener);		
		try {
			// A second handle on the archive, since readMetadata closes its own; this one stays
			// open for loadFrame until onDestroy.
			zipFile = new ZipFile(filePath);
			if (zipFile != null)
			{
				java.util.Enumeration<? extends ZipEntry> entries = zipFile.entries();
				ZipEntry firstItem = entries.nextElement();
				// Example: a first entry "tour/assets/" gives the prefix "tour/", and frame 0 of
				// label "cup" is "tour/assets/cup 0.jpg".
				entryPrefix = firstItem.getName();
				if (entryPrefix.contains("assets/"))
				{
					entryPrefix= entryPrefix.replace("assets/", "");
				}
				String firstImagePath = entryPrefix + "assets/" +  label + " " + 0 + ".jpg";
				ZipEntry zeFile = zipFile.getEntry(firstImagePath);					
				InputStream is = zipFile.getInputStream(zeFile);					
				currentBitmap = BitmapFactory.decodeStream(is);	
				imageView.setImageBitmap(currentBitmap);

				// The background is a 400 by 400 copy of frame 0 passed to BitmapUtils.blur with
				// 44; it stays the same while frames change.
				Bitmap my_bm = Bitmap.createScaledBitmap(currentBitmap, 400, 400,false);
				BitmapDrawable  drawable= new BitmapDrawable(BitmapUtils.blur(my_bm,44));
				// Ajouter le fond
				vrLayout.setBackgroundDrawable(drawable);
				is.close();
			}

		} catch (Exception e) {
			// Any failure opening the archive or the first frame closes the screen after a short
			// notice.
			e.printStackTrace();
			Toast.makeText(this,R.string.file_problem,Toast.LENGTH_SHORT).show();
			this.finish();
		}				
	}
		
	// implémenter les menus
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Add Menu Items programmatically
		menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "Zoom").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// The zoom item uses id Menu.NONE and this one Menu.FIRST; onOptionsItemSelected switches
		// on those ids.
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Play").setIcon(R.drawable.ic_action_reload).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = true;

		// Handle action bar item clicks here.
		switch (item.getItemId()) {

		case Menu.NONE:
			cycleZoomMode();
			break;

		case Menu.FIRST:
			toggleAutoPlay();
			// The icon is chosen after toggling, so it shows the new state.
			if (playing) {item.setIcon(R.drawable.ic_action_reload_orange);
			} else	{item.setIcon(R.drawable.ic_action_reload);
			}	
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
		// stop the looping thread on quit
		stopTasks();
		this.finish();
		//Animate the Activity transition
		overridePendingTransition(R.anim.shrink_enter, R.anim.shrink_exit);
	}
	

	/**
	 * Cancels with interruption and drops both tasks, so a later toggleAutoPlay starts a fresh
	 * PlayTask; resetting playing keeps the menu state in step.
	 */
	private void stopTasks()
	{
		if (playTask != null) {playTask.cancel(true);playTask = null;playing = false;}	
		if (flingTask != null) {flingTask.cancel(true);flingTask = null;}
	}

	@Override
	protected void onDestroy()
	{
		// stop the looping tasks, which would otherwise hold AsyncTask's serial executor
		stopTasks();
		try {
			if (zipFile != null) {
				zipFile.close();
			}
			// With zipFile null, any later loadFrame does nothing.
			zipFile = null;

		} catch (IOException e) {
			e.printStackTrace();
		}		
		
		super.onDestroy();
	}
	
	//read ivisit3d.xml (or data.xml) to get label, horizontalImageNb and verticalImageNb
	void readMetadata() throws IOException
	{		
		// Opens its own local ZipFile, which shadows the field and is closed before returning.
		Document metaDocument = null;		
		InputStream inputStream = null;
		ZipFile zipFile = new ZipFile(filePath);
		if (zipFile != null) 
		{ 
			//get the prefix name of the archive entries
			java.util.Enumeration<? extends ZipEntry> entries = zipFile.entries();
			ZipEntry firstItem = entries.nextElement();
			String zipPrefixName = firstItem.getName();
			if (zipPrefixName.contains("assets/"))
			{
				zipPrefixName= zipPrefixName.replace("assets/", "");
			}
			
			// ivisit3d.xml is preferred; data.xml is read only when it is absent, and with neither
			// the IOException makes onCreate close the screen.
			String pathMeta = zipPrefixName+ "assets/" + "ivisit3d.xml";	
			String pathData = zipPrefixName+ "assets/" + "data.xml";
			if (zipFile.getEntry(pathMeta)!= null)
			{
				inputStream = zipFile.getInputStream(zipFile.getEntry(pathMeta));
			} else if (zipFile.getEntry(pathData)!= null)
			{
				inputStream = zipFile.getInputStream(zipFile.getEntry(pathData));
			} else {
				zipFile.close();
				throw new IOException("No metadata in " + filePath);
			}

			if (inputStream!=null)
			{
				XmlReader xmlReader = new XmlReader(this);
				metaDocument = xmlReader.parse(inputStream);
				NodeList nodeList = metaDocument.getElementsByTagName("VRObject");
				// If several VRObject elements exist, the last one's values win; a missing or
				// non-numeric count throws NumberFormatException, which onCreate also catches.
				for (int i=0; i < nodeList.getLength(); i = i + 1) 
				{ 
					//Contains all the attributes of the Node.  
					Element element= (Element) nodeList.item(i);

					//Read the attributes of the VRObject tag
					horizontalImageCount = Integer.parseInt(xmlReader.getValue(element,"horizontalImageNb"));
					verticalImageCount = Integer.parseInt(xmlReader.getValue(element,"verticalImageNb"));
					label = xmlReader.getValue(element,"label");                  
				}
				zipFile.close();
			}
		}
	}

	/**
	 * Returns 0 when angle and the result differ in sign. With elapsed = 0 the scale factor is 1, so
	 * x = |angle| and the result is 0.
	 */
	float computeAngle(float angle, float elapsed) {
		// x squared is angle squared minus (((D - elapsed) / D) * angle) squared, with D =
		// flingDuration, and the result is angle minus x taken with angle's sign. With angle 10:
		// elapsed 0 gives x 0 and returns 10; elapsed 400 gives x squared 100 - 25, x about 8.66,
		// returns about 1.34; elapsed 800 gives x 10 and returns 0.
		float xSquared = (float) (Math.pow(angle, 2.0) - Math.pow(((flingDuration - elapsed) / flingDuration)* angle, 2.0));
		// x squared goes negative once elapsed exceeds twice flingDuration, so it is clamped to 0
		// before the square root.
		float x = (float) Math.sqrt(xSquared <= 0.0f ? 0.0 : xSquared);
		xSquared = angle - (angle < 0.0f ? -x : x);
		// xSquared is reused as the result; a zero result or one whose sign differs from angle
		// returns 0.
		return angle * xSquared <= 0.0f ? 0.0f : xSquared;
	}

	final void moveBy(final float dx, final float dy) 
	{		
		// The cast truncates toward zero, the loop lifts negatives into range and % wraps large
		// values. Example with 36 columns: baseX 5 and dx -8.4 give (int) -3.4 = -3, then 33.
		imageX = (int) (baseX + dx);		
		while (imageX < 0) {imageX += horizontalImageCount;}
		imageX %= horizontalImageCount;
		if (imageX >= horizontalImageCount) {imageX = 0;}
		if (imageX < 0) {imageX = horizontalImageCount - 1;}

		// Rows do not wrap: baseY + dy is clamped to 0 through verticalImageCount - 1, so 3 rows,
		// baseY 1 and dy 5.2 give row 2.
		imageY = (int) Math.max(Math.min(baseY + dy, verticalImageCount - 1),0);
		showCurrentFrame();
	}

	private void showCurrentFrame() 
	{
		// Example with 36 columns: row 1, column 33 gives frame 69.
		imageNumber = imageY * horizontalImageCount + imageX;
		loadFrame(imageNumber);
	}

	void loadFrame(int imageNumber) 
	{
		// load the next image
		try 
		{			
			// Does nothing once onDestroy has closed and cleared the archive.
			if(zipFile!=null)
			{	
				// Any exception on the way is only printed, leaving the view with its current
				// image.
				imagePath = entryPrefix + "assets/" + label + " " + imageNumber + ".jpg";
				ZipEntry imageEntry = zipFile.getEntry(imagePath);					
				imageStream = zipFile.getInputStream(imageEntry);					
				currentBitmap = BitmapFactory.decodeStream(imageStream, null, decodeOptions);					
				imageView.setImageBitmap(currentBitmap);
				imageStream.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}		
	}	

	View.OnTouchListener touchListener = new View.OnTouchListener() 
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			// Returning true consumes every touch, so the view keeps receiving the rest of each
			// gesture for the detector.
			gestureDetector.onTouchEvent(event);
			return true;
		}
	};


	//save Image Number
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{	
		// These keys must match the ones onRestoreInstanceState reads.
		savedInstanceState.putInt("X", imageX);			
		savedInstanceState.putInt("Y", imageY);			
		savedInstanceState.putInt("imageNumber", imageNumber);
		savedInstanceState.putBoolean("FullScreen", fullScreen);
		savedInstanceState.putInt("zoom", zoomMode);

		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(savedInstanceState);
	}

	//Restore Image Number
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);	

		imageX = savedInstanceState.getInt("X");
		imageY = savedInstanceState.getInt("Y");
		imageNumber =  savedInstanceState.getInt("imageNumber");
		//set zoom scale
		zoomMode =  savedInstanceState.getInt("zoom");
		// Same mapping as cycleZoomMode: 0 fit, 1 crop, 2 inside; any other value leaves the scale
		// type unchanged.
		switch (zoomMode) {
		case 0:
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			break;
		case 1:
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			break;
		case 2:
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			break;
		}

		fullScreen =  savedInstanceState.getBoolean("FullScreen");
		// Applies the saved flag directly rather than through toggleFullScreen, which would flip
		// it.
		if(fullScreen) 
		{
			getSupportActionBar().hide();
			if (Build.VERSION.SDK_INT >= 11) 
			{
				if (vrLayout.getSystemUiVisibility() == View.SYSTEM_UI_FLAG_VISIBLE)
				{
					vrLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
				}
			}
		}
		else 
		{ 
			if (Build.VERSION.SDK_INT >= 11)
			{
				if (vrLayout.getSystemUiVisibility() == View.SYSTEM_UI_FLAG_LOW_PROFILE)
				{
					vrLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				}
			}
			getSupportActionBar().show();
		}
		
		// Redraws the saved frame from the archive opened in onCreate.
		loadFrame(imageNumber);
	}
	
	
	//Toggle FullScreen (View Ancestor needs API lvl 11)
	public void toggleFullScreen()
	{
		// Low profile is set or cleared only when the current visibility is exactly the opposite
		// flag, so any other system UI state is left alone.
		if(!fullScreen) 
		{
			getSupportActionBar().hide();
			if (Build.VERSION.SDK_INT >= 11) 
			{
				if (vrLayout.getSystemUiVisibility() == View.SYSTEM_UI_FLAG_VISIBLE)
				{
					vrLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
				}
			}
			fullScreen=true;
		}
		else 
		{ 			
			if (Build.VERSION.SDK_INT >= 11) 
			{
				if (vrLayout.getSystemUiVisibility() == View.SYSTEM_UI_FLAG_LOW_PROFILE)
				{
					vrLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				}
			}
			getSupportActionBar().show();
			fullScreen=false;
		}
	}

	//change image scaling mode
	public void cycleZoomMode()
	{
		// Cycles 0, 1, 2, then back to 0: FIT_CENTER, CENTER_CROP, CENTER_INSIDE.
		zoomMode ++;

		if(zoomMode > 2) {
			zoomMode = 0;
		}

		switch (zoomMode) {
		case 0:
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			break;
		case 1:
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			break;
		case 2:
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			break;
		}
	}

	//start / stop playing thread
	public void toggleAutoPlay()
	{
		// When starting, an existing playTask is kept rather than a second one being launched.
		if (!playing) 
		{ 
			// Start or restart autoAnimation loop	
			if (playTask == null)
			{
				playTask = new PlayTask(this); 
				playTask.execute();
			}
			playing = true;
		} 
		else 
		{  // stop auto animation loop
			// playTask is never null here, because playing is true only after a task has been
			// created.
			playTask.cancel(true);
			playTask = null;
			playing = false;
		}

	}
}
