/*
 * Holds an array of poll choices, each with its text, vote tally and two image URLs.
 */
package com.selnoza.record;

public class ChoiceRecords {
	public Entry entry[];

	public class Entry {
		public String id;
		public String choice;
		public String poll_item_id;
		public String pub_date;
		public String offImageURL;
		public String onImageURL;
		public Integer votes;
	}
}
