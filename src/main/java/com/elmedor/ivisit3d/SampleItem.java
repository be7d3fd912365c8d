package com.elmedor.ivisit3d;

/**
 * One sample tour of the online list, as ItemListParser reads it; size is in bytes, as text.
 */
class SampleItem {
	final String name;
	final String description;
	final String size;
	final String url;

	SampleItem(String name, String description, String size, String url) {
		this.name = name;
		this.description = description;
		this.size = size;
		this.url = url;
	}
}
