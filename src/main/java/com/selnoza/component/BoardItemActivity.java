/*
 * Shows one board post in a WebView, using the id, title, content, release_date and comment_count
 * extras that the list screen put in each row's bundle. A header with the title and date is put in
 * front of the content HTML. A CSS block then limits every element to the screen width adjusted by
 * the WebView scale. If comments are enabled, a comment button with the count is shown, and
 * onCommentClick opens CommentListActivity for this post's id and title.
 */
package com.selnoza.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;

public class BoardItemActivity extends TLActivity {
	private String id;
	private String title;
	private boolean comment;
	private TextView commentCountText;
	private View commentButton;
	private View devideLine;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.board_item_layout);
		
		MobitleApplication app = (MobitleApplication) getApplication();

		MobitleConfiguration config = app.getConfiguration();
		MobitleConfiguration.Components.BoardComponent boardComponent = config.components.board;
		
		// Same two-flag rule as the list: both the configuration and the comment_enabled resource
		// must allow comments.
		comment = config.components.board.comment
				&& getResources().getBoolean(R.bool.comment_enabled);
		Bundle bundle = getIntent().getExtras();

		String content = bundle.getString("content");
		String publisheDate = bundle.getString("release_date");
		// Defaults to 0 when the list row had no comment_count.
		int commentCount = bundle.getInt("comment_count", 0);
		id = bundle.getString("id");
		 title = bundle.getString("title");

		setTitle(title);
		// Title and date are HTML-escaped, and a null turns into the text "null" through
		// String.valueOf. The post content is appended as it is.
		content = "<div style=\"padding:5px;padding-top:5px;\">" + "<h3>"
				+ TextUtils.htmlEncode(String.valueOf(title)) + "</h3>" + "<h5 style=\"color:gray;\">"
				+ TextUtils.htmlEncode(String.valueOf(publisheDate)) + "</h5>"
				+ "<div style=\"height:1px;border-top:1px solid #eeeeee;\">"
				+ "</div>" + "</div>" + "<br/>" + content;

		final WebView contentWebView = (WebView) findViewById(R.id.board_item_webview);
		commentButton =  findViewById(R.id.board_item_comment);
		commentCountText = (TextView)findViewById(R.id.board_item_comment_count);
		devideLine =  findViewById(R.id.devide_line);
		
	if(comment) {
		devideLine.setVisibility(View.GONE);
		commentButton.setVisibility(View.VISIBLE);
		// A count of 0 leaves the count text as the layout defines it.
		if(commentCount != 0){
			commentCountText.setText(commentCount + "");
		}
	} else {
		commentButton.setVisibility(View.GONE);
	}	

		WindowManager mWinMgr = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int displayWidth = mWinMgr.getDefaultDisplay().getWidth();

		DisplayMetrics metrics = new DisplayMetrics();
		mWinMgr.getDefaultDisplay().getMetrics(metrics);

		float density = metrics.density;
        
        contentWebView.getSettings().setUseWideViewPort(true);
        contentWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        
        // Converts 10 CSS pixels and the display width by the inverse of the scale. For example,
        // at scale 2.0 with displayWidth 720, padding is 5 and width is 360 − 10 = 350.
        int padding = (int) ((1 / contentWebView.getScale()) * 10);
        int width = ((int) ((1 / contentWebView.getScale()) * displayWidth)) - (padding * 2);
        
        // The computed width is the max-width for every element, tables and images and the body
        // width, so wide content stays within the screen.
        String html = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0 maximum-scale=2.0, user-scalable=1\">"
                + "<style type=\"text/css\">"
                + "* { max-width: " + (width) + "px; height :auto; clear: both; }"
                + " table { max-width: " + (width) + "px;height :auto; }"
                + " body { width:" + (width) + "px; padding:" + padding + "px; margin:0; border:0; }"
                + " img { max-width: " + (width) + "px; height: auto; display: block; margin: auto; }</style>"
                + content;
        
        // The page is loaded from a string with a null base URL, so only absolute resource URLs in
        // the content resolve.
        contentWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        contentWebView.getSettings().setLoadsImagesAutomatically(true);
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setBuiltInZoomControls(true);
	}
	/**
	 * Opens the comment list of type TYPE_BOARD for this post, using the id and title read in
	 * onCreate.
	 */
	public void onCommentClick(View v) {
		Intent i = new Intent(this, CommentListActivity.class);
		i.putExtra(CommentListActivity.EXTRA_TITLE, title);
		i.putExtra(CommentListActivity.EXTRA_TYPE, CommentListActivity.TYPE_BOARD);
		i.putExtra(CommentListActivity.EXTRA_ID, id);
		startActivity(i);
	}
}
