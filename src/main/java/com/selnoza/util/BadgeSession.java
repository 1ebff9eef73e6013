/*
 * Static helpers that record, per content component, the newest entry date the user has been
 * shown, in a preferences file obtained through TLSession. Each saveX method maps one record list
 * to a fixed component key and hands its entries to save, which only ever moves the stored date
 * forward. GlobalBadgeData reads these values through getSeenDate and opens its own file through
 * getSharedPreferences, so the component keys here must match its COMPONENTS list.
 */
package com.selnoza.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnoza.record.AlbumRecords;
import com.selnoza.record.BoardRecords;
import com.selnoza.record.DPCatalogRecords;
import com.selnoza.record.GuestBookRecords;
import com.selnoza.record.LinkRecords;
import com.selnoza.record.YoutubeRecords;

/**
 * Remembers, per component of the current app, the newest entry date the user has been shown.
 * GlobalBadgeData counts the server's dates that are newer. Dates are compared as text, which
 * orders the "yyyy-MM-dd HH:mm:ss" form correctly.
 */
public class BadgeSession {
	private static final String PREFS_NAME = "BadgeSession";

	public static class BadgeData {
		public String key;
		public String date;

		public BadgeData(String key, String date) {
			this.key = key;
			this.date = date;
		}
	}

	public interface BadgeDataInterface {
		BadgeData getBadgeData();
	}

	/**
	 * Package-private so that GlobalBadgeData can open its own file the same way.
	 */
	static SharedPreferences getSharedPreferences(Context context, String name) {
		return new TLSession(context).getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * The newest date seen for component, or null when nothing has been seen.
	 */
	public static String getSeenDate(Context context, String component) {
		return getSharedPreferences(context, PREFS_NAME).getString(component, null);
	}

	/**
	 * Keeps the newest date of entries if it is newer than the stored one; null entries change
	 * nothing.
	 */
	private static void save(Context context, String component, BadgeDataInterface[] entries) {
		if (entries == null) {
			return;
		}
		// Starts from the stored date, so an older page can never lower it: if the stored value is
		// X and every entry compares lower, X is written back unchanged.
		String newest = getSeenDate(context, component);
		for (BadgeDataInterface entry : entries) {
			// Entries with a null date are skipped and never become the newest.
			String date = entry.getBadgeData().date;
			if (date != null && (newest == null || date.compareTo(newest) > 0)) {
				newest = date;
			}
		}
		// Null only when nothing was stored and no entry had a date; in that case nothing is
		// written.
		if (newest != null) {
			getSharedPreferences(context, PREFS_NAME).edit().putString(component, newest).commit();
		}
	}

	public static void saveBoard(Context context, BoardRecords records) {
		// Each key passed here must equal the one GlobalBadgeData uses for the same content.
		save(context, "board", records == null ? null : records.entry);
	}

	public static void saveAlbum(Context context, AlbumRecords records) {
		save(context, "album", records == null ? null : records.entry);
	}

	public static void saveLink(Context context, LinkRecords records) {
		save(context, "link", records == null ? null : records.entry);
	}

	public static void saveYoutube(Context context, YoutubeRecords records) {
		save(context, "youtube", records == null ? null : records.entry);
	}

	public static void saveGuestbook(Context context, GuestBookRecords records) {
		save(context, "guestbook", records == null ? null : records.entry);
	}

	public static void saveCatalog(Context context, DPCatalogRecords records) {
		save(context, "catalog", records == null ? null : records.entry);
	}
}
