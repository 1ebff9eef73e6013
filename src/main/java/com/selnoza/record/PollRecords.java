/*
 * Holds an array of polls; Entry is static and keeps its begin and end times as strings.
 */
package com.selnoza.record;

public class PollRecords {
	public Entry entry[];

	public static class Entry {
		public Integer id;
		public String title;
		public String content;
		public String imageURL;
		public String backgroundImageURL;
		public String begin;
		public String end;
	}
}
