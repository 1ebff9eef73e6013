/*
 * Holds an array of board posts; each post supplies badge data keyed by its id and dated by
 * release_date.
 */
package com.selnoza.record;

import com.selnoza.util.BadgeSession.BadgeData;
import com.selnoza.util.BadgeSession.BadgeDataInterface;

public class BoardRecords {
	public Entry entry[];

	public class Entry implements BadgeDataInterface {
		public Integer id;
		public Integer board_id;
		public String title;
		public String content;
		public String imageURL;
		public Integer comment_count;
		public Boolean use_release_date;
		public String release_date;
		public String pub_date;

		@Override
		public BadgeData getBadgeData() {
			// Concatenation renders the Integer id as text; a null id yields the key "null".
			String badgeKey = "" + id;
			return new BadgeData(badgeKey, release_date);
		}

	}
}
