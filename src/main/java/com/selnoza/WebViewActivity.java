/*
 * Sets the action-bar layout, then reads the starting intent's extras to title the screen and load
 * the page inside its own WebView.
 */
package com.selnoza;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnoza.app.TLActivity;

/**
 * Shows the page at the "url" extra under the "title" extra.
 */
public class WebViewActivity extends TLActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before findViewById, which looks up tl_webview in this layout.
		setActionBarContentView(R.layout.webview_layout);

		WebView webView = (WebView) findViewById(R.id.tl_webview);

		// The starting intent must carry extras, because getExtras returns null otherwise.
		Bundle bundle = getIntent().getExtras();
		setTitle(bundle.getString("title"));

		// Links and redirects stay in this view instead of leaving for the browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(bundle.getString("url"));
	}

}
