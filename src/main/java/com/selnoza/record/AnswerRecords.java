/*
 * Holds a response with a numeric code, a description and an array of answers, with every answer
 * identifier and date kept as a String.
 */
package com.selnoza.record;

public class AnswerRecords {
	public int code;
	public String description;
	public Answer[] data;

	public class Answer {
		public String id;
		public String choice_id;
		public String pollitem_id;
		public String username;
		public String imageURL;
		public String snstype;
		public String snsid;
		public String pub_date;
	}
}
