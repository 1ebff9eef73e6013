/*
 * Holds an array of poll items with their type, answer count, open and closed state, images and
 * result visibility flag.
 */
package com.selnoza.record;

public class PollItemRecords {
	public Entry entry[];

	public class Entry {
		public String id;
		public String title;
		public String published;
		public String content;
		public String poll_type;
		public Integer answer_count;
		public boolean active;
		public String imageURL;
		public String squareURL;
		public String thumbnailURL;
		public String pub_date;
		public String closed;
		public Boolean show_result;
	}
}
