/*
 * Checks that the info screen's powered-by button shows the appzone text, and that its click
 * starts an intent whose URL serves a page with the Appzone heading.
 */
package com.selnoza.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.selnoza.AppTestCase;
import com.selnoza.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class InfoAppzoneBuildTest extends AppTestCase {
	@Test
	public void poweredByOpensTheAppzonePage() throws Exception {
		InfoActivity info = fromHome("info");
		Button powered = (Button) info.findViewById(R.id.info_link_button);
		assertEquals(info.getString(R.string.appzone_powered_by), powered.getText().toString());
		powered.performClick();
		// The started intent's data is opened as a URL and read whole, so the page must be
		// reachable from the test.
		try (InputStream page = new URL(shadowOf(info).getNextStartedActivity().getDataString()).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Appzone</h1>"));
		}
	}
}
