/*
 * Shows one RSS entry: takes the title and the prebuilt HTML page from the launching intent's
 * extras, sets the title, and renders the page in a WebView.
 */
package com.selnoza.component;

import android.os.Bundle;
import android.webkit.WebView;

import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.app.TLActivity;

public class RssItemActivity extends TLActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.rss_item_layout);

		MobitleApplication application = (MobitleApplication) getApplication();
		application.getConfiguration();
		WebView webView = (WebView) findViewById(R.id.rss_item_layout_webview);

		Bundle bundle = getIntent().getExtras();
		String content = bundle.getString("content");
		String title = bundle.getString("title");
		setTitle(title);

		// A null base URL is passed, and the page is loaded as UTF-8 HTML.
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}

}
