/*
 * Builds one zoomable map page per panorama for a ViewPager. For each page it loads the map bitmap
 * and copies it onto a new ARGB canvas. It then draws every marker of that photo as a labelled
 * node icon, placed by scaling its position with the photo metadata: red for the current scene,
 * orange for the rest. The map loaded last stays in mapImage, which MapTapListener reads to turn
 * tap fractions back into bitmap pixels, so both classes must use the same placement formulas. The
 * page count comes from the activity's panoramaCount.
 */
package com.elmedor.ivisit3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.senab.photoview.PhotoViewAttacher;

class MapPagerAdapter extends PagerAdapter
{
  final MapActivity activity;
  /**
   * Each instantiateItem call overwrites this, so it holds the bitmap of the page built most
   * recently.
   */
  Bitmap mapImage;
  
  MapPagerAdapter(MapActivity activity)
  {
    this.activity = activity;
  }
  
  public int getCount()
  {
    return this.activity.panoramaCount;
  }
  
  public Object instantiateItem(View container, int position)
  {
    LayoutInflater inflater = (LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View page = inflater.inflate(R.layout.map_page, (ViewGroup)container, false);
    TextView nameView = (TextView)page.findViewById(R.id.map_name);
    nameView.setText(this.activity.panorama.getSpecialName(position));
    ImageView imageView = (ImageView)page.findViewById(R.id.map_image);
    this.mapImage = this.activity.panorama.loadSpecialBitmap(position);
    // The base map is copied into a mutable ARGB_8888 bitmap so nodes and labels can be painted
    // over it without touching the loaded image.
    Bitmap result = Bitmap.createBitmap(this.mapImage.getWidth(), this.mapImage.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(result);
    Bitmap orangeNode = BitmapFactory.decodeResource(this.activity.getResources(), R.raw.orange_node_transparent64);
    Bitmap redNode = BitmapFactory.decodeResource(this.activity.getResources(), R.raw.red_node_transparent64);
    canvas.drawBitmap(this.mapImage, 0.0F, 0.0F, null);
    PanoramaMetadata metadata = this.activity.panorama.getPhotoAt(position);
    for(Marker m: this.activity.panorama.getPhotoAt(position).markers)
    {
      float nodeX = 0.0F;
      float nodeY = 0.0F;
      if (this.activity.panorama.mode == ViewMode.kArtlantis)
      {
        Hotspot hotspot = (Hotspot)m;
        // Maps world coordinates to pixels: a 1200-pixel-wide map with minX -10, width 40 and
        // hotspot x 10 gives 1200 * 20 / 40 = 600. The y term adds maxY, so y = -maxY lands on the
        // top edge.
        nodeX = this.mapImage.getWidth() * (hotspot.position.x - metadata.minX) / metadata.width;
        nodeY = this.mapImage.getHeight() * (metadata.maxY + hotspot.position.y) / metadata.height;
      }
      else if (this.activity.panorama.mode == ViewMode.kEditor)
      {
        SceneState sceneState = (SceneState)m;
        // In editor mode position.y is the horizontal axis and position.x the vertical one, measured
        // down from maxY.
        nodeX = this.mapImage.getWidth() * (sceneState.position.y - metadata.minX) / metadata.width;
        nodeY = this.mapImage.getHeight() * (metadata.maxY - sceneState.position.x) / metadata.height;
      }
      // Icons scale with the map: a 1200x800 map gives iconSize 100 and text size 50, so the label
      // baseline sits 60 pixels above the node centre, shifted right by iconSize/4 = 25.
      int iconSize = Math.max(this.mapImage.getWidth(), this.mapImage.getHeight()) / 12;
      Paint paint = new Paint();
      paint.setTextSize(iconSize / 2);
      paint.setAntiAlias(true);
      paint.setStrokeWidth(3.0F);
      paint.setStyle(Paint.Style.FILL);
      // The width is measured with the Roboto typeface that draws the label, so it is centred.
      paint.setTypeface(Typeface.createFromAsset(this.activity.getAssets(), "fonts/Roboto-BoldCondensed.ttf"));
      int textWidth = (int)Math.ceil(paint.measureText(m.title));
      paint.setARGB(255, 0, 0, 0);
      // black outline drawn at the four diagonal offsets
      for (int dx = -1; dx < 2; dx += 2)
      {
	for (int dy = -1; dy < 2; dy += 2)
          canvas.drawText(m.title, nodeX - textWidth / 2 + iconSize / 4 + dx, nodeY - iconSize / 2 - 10.0F + dy, paint);
      }
      paint.setARGB(255, 255, 255, 255);
      canvas.drawText(m.title, nodeX - textWidth / 2 + iconSize / 4, nodeY - iconSize / 2 - 10.0F, paint);
      // The marker whose key equals currentSceneName gets the red icon and every other marker the
      // orange one, both centred on the node point.
      if (m.key.contentEquals(this.activity.panorama.currentSceneName))
      {
	canvas.drawBitmap(Bitmap.createScaledBitmap(redNode, iconSize, iconSize, false), nodeX - iconSize / 2, nodeY - iconSize / 2, null);
      }
      else
      {
        canvas.drawBitmap(Bitmap.createScaledBitmap(orangeNode, iconSize, iconSize, false), nodeX - iconSize / 2, nodeY - iconSize / 2, null);
      }
    }
    imageView.setImageDrawable(new BitmapDrawable(this.activity.getResources(), result));
    // PhotoViewAttacher adds pinch zoom and pan to the image view; its tap listener receives
    // positions as fractions of the image, which MapTapListener scales back to pixels.
    PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
    attacher.update();
    attacher.setOnPhotoTapListener(new MapTapListener(this));
    ((ViewPager)container).addView(page);
    return page;
  }
  
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    container.removeView((View)object);
  }
  
  public boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }
}
