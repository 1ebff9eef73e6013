/*
 * Parses one RSS 2.0 document through FeedHandler and checks the items it yields, then the display
 * entries FeedRssRecordAdapter builds from the same feed. The feed's URL is passed along as the
 * base for relative links and image paths. The items cover a full item with CDATA, date, enclosure
 * and media tags, and a bare item with only title and encoded content.
 */
package com.selnoza.request.rssparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.selnoza.record.RssRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.Instant;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedHandlerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private Feed parse(String url, String xml) throws Exception {
		// The URL given is the feed's own location, against which relative links in the items are
		// resolved.
		return new FeedHandler(context).handleFeed(new URL(url), xml.getBytes("UTF-8"));
	}

	private static long epoch(String iso) {
		return Instant.parse(iso).toEpochMilli();
	}

	@Test
	public void rss() throws Exception {
		Feed feed = parse("http://example.com/feed/rss.xml", "<?xml version='1.0'?><rss version='2.0' xmlns:media='http://search.yahoo.com/mrss/'"
				+ " xmlns:content='http://purl.org/rss/1.0/modules/content/'><channel><title>Blog</title>"
				+ "<image><url>http://example.com/logo.png</url><title>Logo</title></image>"
				+ "<item><title>First</title><link>/posts/1</link><description><![CDATA[<p>One</p>]]></description>"
				+ "<pubDate>Tue, 02 Jan 2024 09:30:00 +0000</pubDate><enclosure url='a.mp3' type='audio/mpeg'/>"
				+ "<media:thumbnail url='img/1.jpg'/><media:content url='img/big.jpg'><media:title>Big</media:title></media:content></item>"
				+ "<item><title>Second</title><content:encoded>Body</content:encoded></item></channel></rss>");
		List<Item> items = feed.getItems();
		assertEquals(2, items.size());
		Item first = items.get(0);
		assertEquals("First", first.getTitle());
		// The root-relative link takes only the feed's host, dropping the feed's path.
		assertEquals("http://example.com/posts/1", first.getLink().toString());
		// The CDATA section comes through as its HTML, tags included.
		assertEquals("<p>One</p>", first.getDescription());
		// The RFC 822 date with a +0000 offset is read as UTC, so it matches the same instant
		// written in ISO form.
		assertEquals(epoch("2024-01-02T09:30:00Z"), first.getPubdate().getTime());
		// The thumbnail wins over the larger media content, and its relative path resolves against
		// the feed's folder, keeping the feed's path.
		assertEquals("http://example.com/feed/img/1.jpg", first.getImageUrl());

		// For display, a missing description falls back to the content and a missing link to "".
		RssRecord.Entry second = new FeedRssRecordAdapter(context, feed).entries.get(1);
		assertEquals("Body", second.description);
		assertEquals("", second.link);
		// An item without a pubDate has no date on its entry.
		assertNull(second.pubDate);
	}
}
