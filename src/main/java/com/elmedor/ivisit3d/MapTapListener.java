/*
 * Turns a tap on the map page into a scene choice. The tap fraction is scaled by the adapter's
 * mapImage size, and each marker of the current page is placed with the same formulas
 * MapPagerAdapter draws with. The first marker that is not the current scene and falls inside the
 * 64-pixel box selects a node. Its key goes back as the "nodeID" extra with result code 100, and
 * the activity finishes. A tap near no marker does nothing.
 */
package com.elmedor.ivisit3d;

import android.content.Intent;
import android.view.View;

import java.util.Iterator;

import uk.co.senab.photoview.PhotoViewAttacher;

class MapTapListener
  implements PhotoViewAttacher.OnPhotoTapListener
{
  final MapPagerAdapter adapter;
  
  MapTapListener(MapPagerAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  public void onPhotoTap(View view, float x, float y)
  {
    int currentItem = this.adapter.activity.pager.getCurrentItem();
    // x and y arrive as fractions of the displayed image; for example x = 0.5 on a 1200-pixel-wide
    // map gives tapX 600.
    float tapX = x * this.adapter.mapImage.getWidth();
    float tapY = y * this.adapter.mapImage.getHeight();
    PanoramaMetadata metadata = this.adapter.activity.panorama.getPhotoAt(currentItem);
    Iterator iterator =  this.adapter.activity.panorama.getPhotoAt(currentItem).markers.iterator();
    for (;;)
    {
      if (!iterator.hasNext())
        return;
      Marker marker = (Marker)iterator.next();
      float nodeX = 0.0F;
      float nodeY;
      if (this.adapter.activity.panorama.mode == ViewMode.kArtlantis)
      {
        Hotspot hotspot = (Hotspot)marker;
        nodeX = this.adapter.mapImage.getWidth() * (hotspot.position.x - metadata.minX) / metadata.width;
        nodeY = this.adapter.mapImage.getHeight() * (metadata.maxY + hotspot.position.y) / metadata.height;
      }
      else if (this.adapter.activity.panorama.mode == ViewMode.kEditor)
      {
	SceneState sceneState = (SceneState)marker;
	nodeX = this.adapter.mapImage.getWidth() * (sceneState.position.y - metadata.minX) / metadata.width;
	nodeY = this.adapter.mapImage.getHeight() * (metadata.maxY - sceneState.position.x) / metadata.height;
      }
      else {
	// In any other mode nodeX and nodeY stay 0, so only taps near the top-left corner can match.
	nodeY = 0.0F;
      }
      // a tap within 64 pixels of another node selects it
      if (!marker.key.contentEquals(this.adapter.activity.panorama.currentSceneName)
          && tapX > nodeX - 64.0F && tapX < nodeX + 64.0F && tapY > nodeY - 64.0F && tapY < nodeY + 64.0F)
      {
        Intent intent = new Intent();
        intent.putExtra("nodeID", marker.key);
        // When the activity runs inside a parent activity, the result is set on the parent so it
        // reaches the caller.
        if (this.adapter.activity.getParent() == null)
        {
          this.adapter.activity.setResult(100, intent);
        }
        else
        {
          this.adapter.activity.getParent().setResult(100, intent);
        }
        // The first marker that matches is the result.
        this.adapter.activity.finish();
        return;
      }
    }
  }
}
