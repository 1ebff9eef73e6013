/*
 * Holds an array of comments; Entry is static, so entries can be built without an enclosing
 * CommentRecords.
 */
package com.selnoza.record;

public class CommentRecords {
	public Entry entry[];

	public static class Entry {
		public String _id;
		public String app_id;
		public String comment;
		public String username;
		public String avatarURL;
		public String snsid;
		public String snstype;
		public String pub_date;
		public String parent_id;
	}
}
