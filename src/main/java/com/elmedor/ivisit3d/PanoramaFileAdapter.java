/*
 * Lists panorama archive files with a title, a description and a preview image, and filters them
 * by name. Each row map carries "path", "name" and "description" keys. getView opens the file at
 * "path" as a zip and counts the entries whose file name starts with "t_" for the description. It
 * then hands the preview entry's stream to a PreviewLoadTask, which decodes it off the UI thread
 * and closes the zip. allItems keeps the full list and filteredItems the rows shown;
 * PanoramaFilter replaces filteredItems, so count, item lookup and rows all follow the current
 * filter.
 */
package com.elmedor.ivisit3d;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class PanoramaFileAdapter extends ArrayAdapter implements Filterable {
	/**
	 * Full unfiltered copy of the rows given to the constructor; the filter searches this list.
	 */
	ArrayList<HashMap<String, String>> allItems;
	/**
	 * Rows currently shown; getCount, getItem and getView all index into this list.
	 */
	ArrayList<HashMap<String, String>> filteredItems;

	private PreviewLoadTask previewTask;
	private InputStream previewStream;
	private Context context;
	private LayoutInflater inflater;
	private Typeface tf;
	private PanoramaFilter filter;

	public Object getItem(int position) {
		return this.getFilteredItem(position);
	}

	public PanoramaFileAdapter(Context context, ArrayList<HashMap<String, String>> items) {
		super(context, 0, items);

		this.context = context;

		allItems = new ArrayList<HashMap<String, String>>();
		allItems.addAll(items);

		filteredItems = new ArrayList<HashMap<String, String>>();
		filteredItems.addAll(allItems);

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf = Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Light.ttf");
		// Creates the PanoramaFilter once here, so later getFilter calls return the same instance.
		getFilter();
	}

	public int getCount() {
		return this.filteredItems != null ? this.filteredItems.size() : 0;
	}

	public HashMap<String, String> getFilteredItem(int position) {
		return this.filteredItems != null ? this.filteredItems.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_panorama_file, parent, false);
		}
		String filePath = filteredItems.get(position).get("path");
		File file = new File(filePath);
		SplashScreenActivity.emptyHook();
		ZipFile zip = null;

		try {
			zip = new ZipFile(file);
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A file that cannot be opened as a zip gets a freshly inflated row with no title,
		// description or preview set.
		if (zip == null) {
			convertView = inflater.inflate(R.layout.adapter_panorama_file, parent, false);
		}
		if (zip != null) {
			int nodeCount = 0;
			Enumeration<?> e = zip.entries();
			while (e.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				String entryName = entry.getName();

				// split drops trailing empty strings, so a directory entry such as "tour/" yields
				// "tour" as its file name.
				String parts[] = entryName.split("/");
				String fileName = parts[parts.length - 1];
				// Counts entries whose last path part starts with "t_".
				String prefix = fileName.substring(0, Math.min(2, fileName.length()));

				if (prefix.contentEquals("t_")) {
					nodeCount++;
				}
			}
			TextView titulo = (TextView) convertView.findViewById(R.id.titre);
			TextView description = (TextView) convertView.findViewById(R.id.description);

			if (titulo != null) {
				titulo.setText("" + filteredItems.get(position).get("name"));
				titulo.setTypeface(tf);
			}
			if (description != null) {
				// For example a description "Villa" with 12 counted entries shows "Villa, 12 "
				// followed by the nodes string resource.
				description.setText(filteredItems.get(position).get("description") + ", " + nodeCount + " " + context.getString(R.string.nodes));
			}
			// File names containing ".vro" anywhere keep the plain description, replacing the text
			// set just above.
			if (file.getName().contains(".vro")) {
				if (description != null) {
					description.setText("" + filteredItems.get(position).get("description"));
				}
			}
			ImageView thumb = (ImageView) convertView.findViewById(R.id.img);
			thumb.setImageResource(R.drawable.ic_menu_copy_holo_light200);
			ZipEntry thumbnail;
			previewTask = new PreviewLoadTask(this, thumb, zip);
			if (thumb != null) {
				try {
					/* I assume that at the first entry we have the name of the
					 * directory and the follows are his sub directories/files*/
					String name = null;
					e = zip.entries();
					// Preview paths are built under the first entry's name, so "tour/" gives
					// "tour/assets/Preview.jpg"; on an empty archive nextElement throws and the
					// catch below only logs it.
					name = ((ZipEntry) e.nextElement()).getName();

					//first check preview jpg
					thumbnail = zip.getEntry(name + "assets/Preview.jpg");
					// For ".vro" files, the first later entry whose name contains " 0.jpg" and is
					// outside any "__MACOSX" folder replaces the Preview.jpg choice; if no such
					// entry exists, the earlier lookup stands.
					if (file.getName().contains(".vro")) {
						//check preview for vro format
						while (e.hasMoreElements()) {

							ZipEntry en = (ZipEntry) e.nextElement();
							if (en.getName().contains(" 0.jpg") && !en.getName().contains("__MACOSX")) {
								thumbnail = zip.getEntry(en.getName());
								break;
							}
						}
					}
					if (thumbnail != null) { //jpg exists

						previewStream = zip.getInputStream(thumbnail);
						// The stream stays open until the task has decoded it, which is why the
						// task closes the zip rather than this method.
						previewTask.execute(previewStream);
					} else { //check for preview png
						// The PNG preview is tried only when no JPEG preview was found.
						thumbnail = zip.getEntry(name + "assets/Preview.png");
						if (thumbnail != null) { //png exists
							previewStream = zip.getInputStream(thumbnail);
							previewTask.execute(previewStream);
						}
					}
				} catch (Exception ex) {
					Log.e("Decompress", "unzip", ex);
				}
			}
			// Without a preview the task never runs, so the zip is closed here.
			if (previewTask.getStatus() == AsyncTask.Status.PENDING) {
				try {
					zip.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

		SplashScreenActivity.emptyReset();
		return convertView;
	}

	public Filter getFilter() {
		if (this.filter == null) {
			this.filter = new PanoramaFilter(this);
		}

		return this.filter;
	}
}
