/*
 * Opens the RSS screen from home, waits for the feed through GuestBookJobTest's loaded helper, and
 * checks the first row's title, content, date and image. It then opens that row's article, whose
 * web view must get HTML holding the text and a source link. The second test blanks the configured
 * feed URL before navigating and expects a toast and an empty list.
 */
package com.selnoza.component;

import static com.selnoza.component.GuestBookJobTest.loaded;
import static com.selnoza.component.GuestBookJobTest.row;
import static com.selnoza.component.GuestBookJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.widget.TLListLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RssJobTest extends AppTestCase {
	@Test
	public void feedRowsOpenTheirArticle() {
		RssActivity screen = fromHome("rss");
		TLListLayout list = loaded(screen);
		assertEquals(3, list.getData().size());
		View first = row(screen, 0);
		assertEquals("Beans from Ethiopia", text(first, R.id.title));
		assertEquals("Our new beans have arrived.", text(first, R.id.content));
		// Only the year must appear in the date text; the text itself is the failure message.
		assertTrue(text(first, R.id.date), text(first, R.id.date).contains("2012"));
		assertEquals(View.VISIBLE, first.findViewById(R.id.image).getVisibility());

		list.getListView().performItemClick(null, 0, 0);
		Activity article = open(nextStarted(screen));
		assertEquals("Beans from Ethiopia", article.getTitle().toString());
		// The web view's last loaded HTML must hold both the item text and the link to its media.
		String html = shadowOf((WebView) article.findViewById(R.id.rss_item_layout_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("Our new beans have arrived.") && html.contains("from : <a href=\"http://127.0.0.1:18080/media/rss3.png\">"));
	}

	@Test
	public void emptyFeedUrlToasts() {
		Activity home = launch();
		// The configuration is changed before navigating, so the RSS screen starts with an empty
		// feed URL.
		MobitleConfiguration.getInstance().components.rss.feedUrl = "";
		TLNavigator.getInstance().startActivity(home, "rss");
		RssActivity screen = open(nextStarted(home));
		assertEquals(screen.getString(R.string.empty_rss), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((TLListLayout) screen.findViewById(R.id.listview)).getData().size());
	}
}
