/*
 * Holds an array of home entries, each a url with content.
 */
package com.selnoza.record;

public class HomeRecords {
	public Entry entry[];

	public class Entry {
		public String url;
		public String content;
	}
}
