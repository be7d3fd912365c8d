/*
 * Supplies the thumbnail strip for the panorama's nodes, reading the node list from static fields
 * on PanoramaActivity. loadImages runs once in the constructor and, depending on the view mode,
 * loads one thumbnail per node. In editor mode it also records, for each visible versioned scene,
 * its own key and the route of related scene names. getView then picks either a plain thumbnail
 * cell or a versions cell, which draws one grey placeholder card behind the main thumbnail for
 * each other name on that route.
 */
package com.elmedor.ivisit3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ThumbnailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Indexed by position; its length is the item count, so it must be filled before the list
	 * first asks for items.
	 */
	private Bitmap[] thumbnails;
	/**
	 * Stays null outside editor mode; a non-null entry marks its position as a versioned scene.
	 */
	private StringList[] nodeGroups;
	/**
	 * Holds, per position, the scene key whose versions are shown, or null.
	 */
	private String[] selectedIds;

	public ThumbnailAdapter(Context context) {
		this.context = context;

		loadImages();
	}

	void loadImages() {
		String key;
		if (PanoramaActivity.panorama.mode == ViewMode.kArtlantis) {
			thumbnails = new Bitmap[PanoramaActivity.nodeCount];

			for (int i = 0; i < PanoramaActivity.nodeCount; ++i) {
				key = PanoramaActivity.nodes[i].key;
				thumbnails[i] = PanoramaActivity.panorama.loadThumbnail(key);
			}
		} else if (PanoramaActivity.panorama.mode == ViewMode.kEditor) {
			int size = PanoramaActivity.nodeNames.size();
			thumbnails = new Bitmap[size];
			nodeGroups = new StringList[size];

			selectedIds = new String[size];

			for (int i = 0; i < size; ++i)
				selectedIds[i] = null;
			AnnotationLoader annotationLoader = (AnnotationLoader) PanoramaActivity.panorama;
			for (int i = 0; i < size; ++i) {
				key = PanoramaActivity.nodeNames.get(i);
				thumbnails[i] = PanoramaActivity.panorama.loadThumbnail(key);
				SceneState sceneState = annotationLoader.getAnnotation(key);
				// A scene is treated as versioned only when its annotation has a nonzero versionType
				// and is visible.
				if (sceneState.versionType != 0 && sceneState.visible) {
					selectedIds[i] = key;
					nodeGroups[i] = annotationLoader.findRoute(key);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return thumbnails.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Must agree with getView's choice, since the list recycles convertViews only between
		// items of the same type; getViewTypeCount declares both types.
		return nodeGroups != null && nodeGroups[position] != null ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return nodeGroups != null && nodeGroups[position] != null ? getVersionsView(position, convertView, parent) : getSimpleView(position, convertView, parent);
	}

	View getSimpleView(int position, View convertView, ViewGroup parent) {
		ImageView img = null;
		// A recycled view is reused only if it contains the simple cell's image view; otherwise a
		// new cell is inflated.
		if (convertView != null) {
			img = (ImageView) convertView.findViewById(R.id.ListVersionOneNodeImg);
		}
		View resultView = convertView;
		if (img == null) {
			LayoutInflater oInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			resultView = oInflater.inflate(R.layout.one_node_versions_in_gallery_thumbnail, parent, false);
			img = (ImageView) resultView.findViewById(R.id.ListVersionOneNodeImg);
		}
		img.setImageBitmap(thumbnails[position]);
		return resultView;
	}

	View getVersionsView(int position, View convertView, ViewGroup parent) {
		RelativeLayout rl = null;
		if (convertView != null) {
			rl = (RelativeLayout) convertView.findViewById(R.id.versions_viewgroup);
		}
		View resultView = convertView;
		if (rl == null) {
			LayoutInflater oInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			resultView = oInflater.inflate(R.layout.one_node_versions, parent, false);
			rl = (RelativeLayout) resultView.findViewById(R.id.versions_viewgroup);
		}
		ImageView img1 = (ImageView) rl.findViewById(R.id.principle_version);
		img1.setImageBitmap(thumbnails[position]);
		// a recycled cell drops the cards stacked for its earlier scene
		rl.removeAllViews();
		rl.addView(img1);

		if (nodeGroups != null && nodeGroups[position] != null && selectedIds[position] != null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img1.getLayoutParams();

			int padding = img1.getPaddingTop();
			String id = selectedIds[position];
			StringList sl = nodeGroups[position];
			int counter = 1;

			// stack a placeholder card behind the main thumbnail for each other version
			for (int i = 0; i < sl.names.size(); i++) {
				if (!sl.names.get(i).equals(id)) {

					ImageView v = new ImageView(this.context);

					v.setPadding(padding, padding, padding, padding);
					v.setBackgroundColor(this.context.getResources().getColor(R.color.blanc));
					v.setImageDrawable(new ColorDrawable(this.context.getResources().getColor(R.color.gris_clair)));

					// Each extra card shrinks by 2*padding per level.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutParams.width - counter * 2 * padding, layoutParams.height - counter * 2 * padding);

					params.addRule(RelativeLayout.ALIGN_BOTTOM, img1.getId());
					params.addRule(RelativeLayout.ALIGN_LEFT, img1.getId());
					params.bottomMargin = counter * 4 * padding;
					params.leftMargin = counter * padding;

					v.setLayoutParams(params);

					// Index 0 places each new card beneath those already added, and
					// bringChildToFront then keeps the main thumbnail on top.
					rl.addView(v, 0);
					counter++;
				}
			}
			rl.bringChildToFront(img1);
		}
		return resultView;
	}
}
