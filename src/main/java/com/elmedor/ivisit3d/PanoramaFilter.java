/*
 * Filters the file adapter's rows by a case-insensitive substring match on each row's "name"
 * value. performFiltering builds the matching list from allItems; publishResults installs it as
 * filteredItems and refills the adapter's own list to match.
 */
package com.elmedor.ivisit3d;

import android.annotation.SuppressLint;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.HashMap;

class PanoramaFilter extends Filter {
	final PanoramaFileAdapter adapter;

	PanoramaFilter(PanoramaFileAdapter adapter) {
		this.adapter = adapter;
	}

	@SuppressLint("DefaultLocale")
	protected FilterResults performFiltering(CharSequence constraint) {
		// The query is lowercased once and compared with lowercased names, so "vil" matches
		// "Villa"; an empty query returns the allItems list itself.
		String query = constraint.toString().toLowerCase();
		FilterResults results = new FilterResults();
		if (query != null && query.length() > 0) {
			ArrayList<HashMap<String, String>> matches = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < this.adapter.allItems.size(); ++i) {
				HashMap<String, String> item = this.adapter.allItems.get(i);
				if (item.get("name").toLowerCase().contains(query)) {
					matches.add(item);
				}
			}

			results.count = matches.size();
			results.values = matches;

		} else {
			synchronized (this) {
				results.values = this.adapter.allItems;
				results.count = this.adapter.allItems.size();
			}
		}
		return results;
	}

	protected void publishResults(CharSequence constraint, FilterResults results) {
		this.adapter.filteredItems = (ArrayList<HashMap<String,String>>) results.values;
		this.adapter.notifyDataSetChanged();
		// clear and add rebuild the list held by the ArrayAdapter so it matches filteredItems item
		// for item.
		this.adapter.clear();
		int size = this.adapter.filteredItems.size();
		for (int i = 0; i < size; i++) {
			this.adapter.add(this.adapter.filteredItems.get(i));
		}

		this.adapter.notifyDataSetInvalidated();
	}
}
