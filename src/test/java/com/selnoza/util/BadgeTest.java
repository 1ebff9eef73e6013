/*
 * Checks badge counting: a slider record gives each kind of content a list of release times, and
 * GlobalBadgeData counts those newer than the newest one already seen. BadgeSession records what
 * the user has seen of the board and album, and a fresh GlobalBadgeData reads the result back. A
 * count of zero, like a kind with no times, reads as null rather than "0".
 */
package com.selnoza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.Gson;
import com.selnoza.record.AlbumRecords;
import com.selnoza.record.BoardRecords;
import com.selnoza.record.SliderRecords;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BadgeTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static <T> T json(String json, Class<T> type) {
		// Lets the JSON be written with single quotes, swapped for double quotes before Gson
		// parses it.
		return new Gson().fromJson(json.replace('\'', '"'), type);
	}

	private void receiveSlider() {
		// The board list has three times, one after a comma and a space; all three are still
		// counted, so spaces around the commas do not matter.
		new GlobalBadgeData(context, json("{'badge':{'board':'2024-01-01 09:00:00, 2024-01-02 09:00:00,2024-01-03 09:00:00',"
				+ "'album':'2024-01-01 09:00:00'}}", SliderRecords.class));
	}

	@Test
	public void datesNewerThanTheNewestSeenAreCounted() {
		receiveSlider();
		GlobalBadgeData data = new GlobalBadgeData(context);
		// Nothing has been seen yet, so every time in the list counts.
		assertEquals("3", data.getBadge("board"));
		assertEquals("1", data.getBadge("album"));
		// A kind missing from the slider has no badge at all.
		assertNull(data.getBadge("link"));

		// The newest board entry seen is the second of the three times, which leaves only the
		// third newer.
		BadgeSession.saveBoard(context, json("{'entry':[{'id':1,'release_date':'2024-01-02 09:00:00'},"
				+ "{'id':2,'release_date':'2024-01-01 09:00:00'}]}", BoardRecords.class));
		// Seeing an older page afterwards must not lower the mark.
		BadgeSession.saveBoard(context, json("{'entry':[{'id':2,'release_date':'2024-01-01 09:00:00'}]}", BoardRecords.class));
		// The album's only time has now been seen.
		BadgeSession.saveAlbum(context, json("{'entry':[{'id':5,'release_date':'2024-01-01 09:00:00'}]}", AlbumRecords.class));
		// A new instance reads the stored marks afresh rather than reusing the earlier counts.
		data = new GlobalBadgeData(context);
		assertEquals("1", data.getBadge("board"));
		// With nothing newer, the album's count of zero reads as no badge.
		assertNull(data.getBadge("album"));
	}
}
