/*
 * Shows the configured RSS feed as a list and opens the chosen entry in a detail screen. onCreate
 * requests the feed only when a feed URL is set; otherwise it shows a toast. setData turns each
 * entry into a list item. Each item's tag is a Bundle with the title and a complete HTML page
 * built by getFullHtml. onItemClick passes that Bundle to the "rss/item" route, so the detail
 * screen only renders HTML it already holds.
 */
package com.selnoza.component;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.TLUtility;
import com.selnoza.adapter.item.RssItem;
import com.selnoza.adapter.item.TLItem;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.RssRecord;
import com.selnoza.request.Requestable;
import com.selnoza.request.RssFeedRequest;
import com.selnoza.widget.TLListLayout;

public class RssActivity extends TLActivity implements Requestable,
		TLListLayout.OnItemClickListener {

	/***********************************************************************
	 * Constants
	 ***********************************************************************/
	public static final String TAG = "MISTERPARK";

	private static final int TAG_FEED = 0;

	/***********************************************************************
	 * Layouts
	 ***********************************************************************/
	private TLListLayout listView;

	/***********************************************************************
	 * Properties
	 ***********************************************************************/
	private TLNavigator navigator;
	private MobitleConfiguration configuration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.rss_layout);

		configuration = MobitleConfiguration.getInstance();
		// Navigator singleton used by onItemClick to open the detail screen by route name.
		navigator = TLNavigator.getInstance();

		setTitle(configuration.components.rss.title);
		setBackgroundUrl(configuration.components.rss.backgroundUrl,
				configuration.components.rss.backgroundAlpha);

		listView = (TLListLayout) findViewById(R.id.listview);
		// This activity receives item clicks, which is what ties list rows to the detail screen.
		listView.setOnItemClickListener(this);

		/***********************************************************************
		 * RSS List 읽어알 URL이 있는지 확인한다.
		 ***********************************************************************/
		if (TextUtils.isEmpty(configuration.components.rss.feedUrl)) {
			TLUtility.showToast(this, R.string.empty_rss);
		} else {
			new RssFeedRequest(this).runAsyncDialog(this, TAG_FEED);
		}
	}

	/**
	 * Builds a standalone page for one entry: escaped title, escaped date, a divider, the content
	 * inserted as raw HTML, then an escaped source link. A null content becomes an empty body.
	 */
	private String getFullHtml(String title, String date, String content,
			String sourceUrl) {
		String allContent;
		if (content != null) {
			allContent = content;
		} else {
			allContent = "";
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen width in density-independent pixels, truncated by the int cast: for example, 1080
		// px at density 3.0 gives 360.
		int scaledWidth = (int) ((metrics.widthPixels / metrics.density));
		int padding = 10;
		int margin = 20;
		// Usable width after padding and margin: 360 - (10 + 20) = 330. The style block uses it to
		// cap every element, table, body and image, so wide feed content fits the screen.
		int width = scaledWidth - (padding + margin);

		StringBuilder builder = new StringBuilder();
		builder.append("<!DOCTYPE html>").append("<html>").append("<head>")
				.append("<meta name=\"viewport\" content=\"user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, width=device-width\" />")
				.append("</head>").append("<body>").append("<h3>")
				.append(escapeHtml(title)).append("</h3>").append(
						"<h5 style=\"color:gray;\">").append(escapeHtml(date)).append(
						"</h5>").append(
						"<div style=\"height:1px;border-top:1px solid #eeeeee;\"></div><br />")
				.append(allContent).append("<div>").append("<br />from : ")
				.append("<a href=\"").append(escapeHtml(sourceUrl)).append("\">").append(
						escapeHtml(sourceUrl)).append("</a>").append("</div>")
				.append("</body>").append(
						"<style>" + "* {max-width: " + width
								+ "px;height :auto;clear: both;}"
								+ "table {width: " + width
								+ "px;height :auto;overflow:hidden;}"
								+ "body {width: " + width + "px;padding:"
								+ padding + "px;margin:0;border:0;}"
								+ "img {max-width: " + width
								+ "px;height: auto;display: block;margin: auto;}"
								+ "</style>").append("</html>");

		return builder.toString();
	}

	/**
	 * String.valueOf turns a null argument into the text "null" instead of throwing, so a missing
	 * field prints that word rather than failing the page.
	 */
	private static String escapeHtml(String text) {
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	@Override
	public void setData(int what, Object data) {
		if (what == TAG_FEED) {
			RssRecord record = (RssRecord) data;
			// Each entry's tag carries everything the detail screen needs, including the full HTML
			// page built once here.
			for (RssRecord.Entry entry : record.entries) {
				RssItem item = new RssItem(this, entry.imageUrl, entry.title,
						entry.description, entry.pubDate);
				Bundle tag = new Bundle();
				tag.putString("title", entry.title);
				tag.putString("content", getFullHtml(entry.title, entry.pubDate,
						entry.description, entry.link));
				item.setTag(tag);
				listView.addItem(item);
			}
		}
		// Runs once after all items are added, so the list refreshes a single time.
		listView.notifyDataSetChanged();
	}

	@Override
	public void setException(int what, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName,
				R.string.request_failed);
	}

	@Override
	public boolean onItemClick(View view, int position, long id, TLItem tlItem) {
		// Hands the item's Bundle to the detail route; returning true marks the click as handled.
		navigator.startActivity(this, "rss/item", (Bundle) tlItem.getTag());
		return true;
	}
}
