/*
 * Computes a badge count for each component by comparing the stored server date lists with the
 * dates BadgeSession records as seen. The two-argument constructor first overwrites the stored
 * lists from a fresh SliderRecords; then both constructors compute the counts from storage, so the
 * result is the same whether the data arrived now or earlier. Counts are fixed at construction, so
 * a new instance is needed after BadgeSession changes.
 */
package com.selnoza.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnoza.TLUtility;
import com.selnoza.record.SliderRecords;

import java.util.HashMap;

/**
 * Badge text per component id: how many of the server's dates (SliderRecords.badge, one date or
 * several separated by commas) are newer than what BadgeSession has seen. The server's values
 * are stored, so the context-only constructor redraws from the last ones received.
 */
public class GlobalBadgeData {
	private static final String PREFS_NAME = "GlobalBadgeData";
	private static final String[] COMPONENTS = { "album", "guestbook", "board", "youtube", "link", "catalog" };

	private HashMap<String, String> badges = new HashMap<String, String>();

	public GlobalBadgeData(Context context) {
		this(context, null);
	}

	public GlobalBadgeData(Context context, SliderRecords record) {
		SharedPreferences prefs = BadgeSession.getSharedPreferences(context, PREFS_NAME);
		if (record != null && record.badge != null) {
			SharedPreferences.Editor editor = prefs.edit();
			for (String component : COMPONENTS) {
				// Each component is overwritten from this record, so lists stored from an earlier
				// record do not survive.
				editor.putString(component, (String) TLUtility.getValueOf(record.badge, component));
			}
			editor.commit();
		}
		for (String component : COMPONENTS) {
			String dates = prefs.getString(component, null);
			if (dates == null) {
				continue;
			}
			String seen = BadgeSession.getSeenDate(context, component);
			int count = 0;
			for (String date : dates.split(",")) {
				// Blank pieces from stray commas are skipped. When nothing has been seen, every
				// date counts, so a list of three dates gives 3.
				if (date.trim().length() > 0 && (seen == null || date.trim().compareTo(seen) > 0)) {
					count++;
				}
			}
			// A count of zero is stored as null rather than "0", so callers see the same null as
			// for a component with no data.
			badges.put(component, count > 0 ? "" + count : null);
		}
	}

	/**
	 * The count as text, or null when nothing is new or the component has no badge data.
	 */
	public String getBadge(String componentId) {
		return badges.get(componentId);
	}
}
