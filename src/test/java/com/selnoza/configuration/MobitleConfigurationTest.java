/*
 * Feeds the configuration singleton small records parsed by Gson and checks what setRecords makes
 * of them. The helper builds the JSON with single quotes, swaps them for double quotes and fills
 * every theme colour with 0 so only the order and grid string vary. Each call sets records on the
 * same instance, so values from one call remain in place for the next.
 */
package com.selnoza.configuration;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobitleConfigurationTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The order is a JSON array written with single quotes, and gridXy goes into the theme's
	 * grid_xy as written.
	 */
	private MobitleConfiguration configure(String order, String gridXy) {
		String theme = "'navigationBarTintColor':0,'cellSeparatorColor':0,'mainBackgroundColor':0,'cellTextColor':0,"
				+ "'cellTextColor2':0,'cellBackgroundColor':0,'cellBackgroundColor2':0,'grid_xy':'" + gridXy + "'";
		MobitleConfiguration configuration = MobitleConfiguration.getInstance();
		// Records are set on the shared instance, so the object returned is the one every call
		// changes.
		configuration.setRecords(context, new Gson().fromJson(("{'componentsOrder':" + order + ",'components':{},'theme':{" + theme + "}}")
				.replace('\'', '"'), MobitleConfigurationRecords.class));
		return configuration;
	}

	@Test
	public void accountNeedsAGuestbookAndPushThenReadmeGoLast() {
		// No guestbook here, so account is dropped; push moves after the rest: home, push,
		// account, board, info becomes home, board, info, push.
		assertEquals("[home, board, info, push]",
				Arrays.toString(configure("['home','push','account','board','info']", "3,4").componentsOrder));
		// With a guestbook, account stays; push and readme both move to the end, push before
		// readme.
		assertEquals("[home, guestbook, account, info, push, readme]",
				Arrays.toString(configure("['readme','home','push','guestbook','account','info']", "3,4").componentsOrder));
	}

	@Test
	public void gridXyIsColumnsCommaRows() {
		MobitleConfiguration configuration = configure("['home']", "3,4");
		// grid_xy "3,4" gives 3 columns and 4 rows.
		assertEquals(3, (int) configuration.grid_x);
		assertEquals(4, (int) configuration.grid_y);
		// Anything but two parts leaves the grid as it was.
		configure("['home']", "5");
		assertEquals(3, (int) configuration.grid_x);
		assertEquals(4, (int) configuration.grid_y);
	}
}
