/*
 * Holds an array of video entries that supply badge data keyed by id and dated by release_date.
 */
package com.selnoza.record;

import com.selnoza.util.BadgeSession.BadgeData;
import com.selnoza.util.BadgeSession.BadgeDataInterface;

public class YoutubeRecords {

	public Entry entry[];

	public class Entry implements BadgeDataInterface {

		public String imageURL;
		public String title;
		public String release_date;
		public String videoURL;
		public String pub_date;
		public Integer id;
		public Integer comment_count;

		@Override
		public BadgeData getBadgeData() {
			String badgeKey = "" + id;
			// Concatenation renders the Integer id as text; a null id yields "null".
			return new BadgeData(badgeKey, release_date);
		}
	}
}
