/*
 * Checks that tapping a link row opens a web screen titled with the row's title and loading that
 * link's URL. GuestBookJobTest's loaded, row and text helpers wait for the list and read a row.
 */
package com.selnoza.component;

import static com.selnoza.component.GuestBookJobTest.loaded;
import static com.selnoza.component.GuestBookJobTest.row;
import static com.selnoza.component.GuestBookJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.widget.TLListLayout;

import org.junit.Test;

public class LinkJobTest extends AppTestCase {
	@Test
	public void tapOpensTheLinkInTheWebView() {
		LinkActivity screen = fromHome("link");
		TLListLayout list = loaded(screen);
		assertEquals("Our farm", text(row(screen, 1), R.id.title));
		// Position 1 is both the row read above and the item clicked, so the title and the loaded
		// URL belong to the same entry.
		list.getListView().performItemClick(null, 1, 1);
		Activity web = open(nextStarted(screen));
		assertEquals("Our farm", web.getTitle().toString());
		assertEquals("http://127.0.0.1:18080/media/link6.png", shadowOf((WebView) web.findViewById(R.id.tl_webview)).getLastLoadedUrl());
	}
}
