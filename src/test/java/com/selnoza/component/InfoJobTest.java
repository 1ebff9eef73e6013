/*
 * Verifies the info screen's texts, its confirmed email and phone actions and its link, then how
 * the published date and the contact rows follow the configuration. confirm taps a view, accepts
 * the AlertDialog it opens and idles the main looper before reading the started intent. reopen
 * starts the screen again through the navigator, so that configuration fields changed in the test
 * are read afresh.
 */
package com.selnoza.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.configuration.MobitleConfiguration;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class InfoJobTest extends AppTestCase {
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the view, confirms the dialog it opens, and returns the intent that the screen then sends. */
	static Intent confirm(Activity a, int id) {
		a.findViewById(id).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets any work the positive button posted run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsTheAppAndReachesTheShop() throws Exception {
		InfoActivity info = fromHome("info");
		assertEquals("Demo Cafe", text(info, R.id.info_title_text_view));
		assertEquals("(c) Demo Cafe", text(info, R.id.info_copyright));
		// The day count depends on the configured date and today's date, so only the sentence's
		// shape is checked.
		assertTrue(text(info, R.id.info_pub_date_text_view).matches("Published : \\d+ days ago\\."));
		assertEquals("A small cafe near the station.", text(info, R.id.info_description_text_view));

		Intent mail = confirm(info, R.id.email);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:info@example.com", mail.getDataString());
		Intent call = confirm(info, R.id.phone_number);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0312345678", call.getDataString());

		info.findViewById(R.id.info_link_button).performClick();
		Intent link = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		try (InputStream page = new URL(link.getDataString()).openStream()) {
			String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html, html.contains("<h1>Mobitle</h1>") && html.contains("<li>Demo Cafe</li>"));
		}
	}

	/** Opens the info screen as the navigator does, after the configuration was changed. */
	static InfoActivity reopen(Activity home) {
		TLNavigator.getInstance().startActivity(home, "info");
		return open(nextStarted(home));
	}

	@Test
	public void publishedCountsWholeDaysAndContactRowsFollowTheConfiguration() {
		Activity home = launch();
		MobitleConfiguration c = MobitleConfiguration.getInstance();
		long hour = 3600 * 1000L;
		// 71 hours ago is 2 days and 23 hours, so the screen must show 2: whole days only, never
		// rounded up.
		c.components.info.pubDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 71 * hour));
		// Turning off email hides only its row; the phone row and the contact area stay visible.
		c.useEmail = false;
		InfoActivity info = reopen(home);
		assertEquals("Published : 2 days ago.", text(info, R.id.info_pub_date_text_view));
		assertEquals(View.GONE, info.findViewById(R.id.email_input_layout).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.number_input_layout).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.contact_area).getVisibility());

		// An unparsable date makes the screen show just 0, and with both email and phone off the
		// whole contact area is hidden.
		c.components.info.pubDate = "May 1st";
		c.usePhoneNumber = false;
		info = reopen(home);
		assertEquals("0", text(info, R.id.info_pub_date_text_view));
		assertEquals(View.GONE, info.findViewById(R.id.contact_area).getVisibility());
	}
}
