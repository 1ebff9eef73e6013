/*
 * Holds an array of links that supply badge data keyed by id and dated by release_date.
 */
package com.selnoza.record;

import com.selnoza.util.BadgeSession.BadgeData;
import com.selnoza.util.BadgeSession.BadgeDataInterface;

public class LinkRecords {
	public Entry entry[];

	public class Entry implements BadgeDataInterface {
		public Integer id;
		public String url;
		public String title;
		public String release_date;
		public Integer link_id;
		public Integer sequence;
		public String pub_date;
		public String favicon_url;

		@Override
		public BadgeData getBadgeData() {
			// Concatenation renders the Integer id as text; a null id yields "null".
			String badgeKey = "" + id;
			return new BadgeData(badgeKey, release_date);
		}
	}

}
