/*
 * Holds an array of album entries; each entry is a Serializable public-field record that also
 * supplies badge data keyed by its id together with its release date.
 */
package com.selnoza.record;

import com.selnoza.util.BadgeSession.BadgeData;
import com.selnoza.util.BadgeSession.BadgeDataInterface;

import java.io.Serializable;

public class AlbumRecords implements Serializable {
	private static final long serialVersionUID = 1L;

	public Entry entry[];

	/**
	 * Entry is an inner, non-static class, so each instance needs an enclosing AlbumRecords, and
	 * serializing an entry also writes that enclosing object.
	 */
	public class Entry implements Serializable, BadgeDataInterface {
	    private static final long serialVersionUID = 2L;
		public Integer album_id;
		public String description;
		public String imageURL;
		public String thumbnailURL;
		public String squareURL;
		public Integer comment_count;
		public String pub_date;
		public String release_date;
		public Integer id;

		@Override
		public BadgeData getBadgeData() {
			// String concatenation turns the boxed id into text, so a null id gives the key "null"
			// rather than throwing.
			String badgeKey = "" + id;
			return new BadgeData(badgeKey, release_date);
		}

	}
}
