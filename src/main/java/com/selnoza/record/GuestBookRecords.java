/*
 * Holds an array of guest book posts that supply badge data keyed by id.
 */
package com.selnoza.record;

import com.selnoza.util.BadgeSession.BadgeData;
import com.selnoza.util.BadgeSession.BadgeDataInterface;

public class GuestBookRecords {
	public Entry entry[];

	public class Entry implements BadgeDataInterface {
		public Integer id;
		public String username;
		public String content;
		public String imageURL;
		public String pub_date;
		public Integer comment_count;
		public String attachmentImageURL;

		@Override
		public BadgeData getBadgeData() {
			String badgeKey = "" + id;
			// Unlike the other records, this one is dated by pub_date, because this entry has no
			// release_date field.
			return new BadgeData(badgeKey, pub_date);
		}
	}
}
