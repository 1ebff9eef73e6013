/*
 * Holds feed entries in display form. Each Entry turns its Date into text once, in the
 * constructor, through TLDateMapper with OutputType.UPDATE.
 */
package com.selnoza.record;

import android.content.Context;

import com.selnoza.util.TLDateMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The entries of one RSS or Atom feed, ready for display.
 */
public class RssRecord {
	/**
	 * Starts empty; entries are appended to this list.
	 */
	public List<Entry> entries = new ArrayList<Entry>();

	public static class Entry {
		public String title;
		public String description;
		public String link;
		/**
		 * Formatted for display with OutputType.UPDATE; null when the feed gives no readable date.
		 */
		public String pubDate;
		public String imageUrl;

		public Entry(Context context, String title, String description, String link, Date pubDate, String imageUrl) {
			this.title = title;
			this.description = description;
			this.link = link;
			// The Context is used only here, for the date text, and is not stored.
			this.pubDate = TLDateMapper.map(context, pubDate, TLDateMapper.OutputType.UPDATE);
			this.imageUrl = imageUrl;
		}
	}
}
