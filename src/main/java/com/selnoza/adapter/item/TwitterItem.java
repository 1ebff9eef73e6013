/*
 * Shows one tweet row: avatar, user name, content and date. The content is HTML-unescaped once in
 * the constructor, so for example "&amp;" is stored and shown as "&". getViewElement looks up the
 * views once per holder and applies the theme text colours. It also tints the bubble background
 * with the twitter background alpha from the configuration. makeView only fills in this item's
 * values.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;
import com.selnoza.widget.TLAsyncImageView;

import org.apache.commons.lang.StringEscapeUtils;

public class TwitterItem extends TLItem {

	public class TwitterViewElement implements ViewElement {
		public View main;
		public TLAsyncImageView image;
		public TextView username;
		public TextView content;
		public TextView date;
	};

	/**
	 * Singleton read in getViewElement for the bubble background alpha.
	 */
	private MobitleConfiguration configuration = MobitleConfiguration.getInstance();

	private String imageUrl;
	private String username;
	private String content;
	private String date;

	public TwitterItem(Context context, String imageUrl, String username, String date, String content) {
		super(context);
		this.imageUrl = imageUrl;
		this.username = username;
		this.date = date;
		this.content = StringEscapeUtils.unescapeHtml(content);
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_twitter;
	}

	@Override
	public ViewElement getViewElement(int position, View view) {
		TwitterViewElement element = new TwitterViewElement();
		element.main = view.findViewById(R.id.row_main);
		element.image = (TLAsyncImageView) view.findViewById(R.id.image);
		element.username = (TextView) view.findViewById(R.id.username);
		element.content = (TextView) view.findViewById(R.id.content);
		element.date = (TextView) view.findViewById(R.id.date);

		element.image.setBackgroundBorder();
		element.image.setDefaultImageResource(R.drawable.default_image);

		element.username.setTextColor(Theme.bubbleTextColor);
		element.content.setTextColor(Theme.bubbleTextColor);
		element.date.setTextColor(Theme.bubbleTextColor);

		// SRC_IN keeps the background drawable's shape and alpha but replaces its colour with the
		// bubble colour.
		element.main.getBackground().setColorFilter(Theme.getBubbleBackground(configuration.components.twitter.backgroundAlpha), PorterDuff.Mode.SRC_IN);

		return element;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement _element) {
		TwitterViewElement element = (TwitterViewElement) _element;

		element.username.setText(username);
		// A null or empty url hides the avatar entirely.
		if (TextUtils.isEmpty(imageUrl)) {
			element.image.setVisibility(View.GONE);
		} else {
			// Resetting to the default image first keeps a recycled holder from showing the
			// previous avatar while the new one loads.
			element.image.setImageResource(R.drawable.default_image);
			element.image.setVisibility(View.VISIBLE);
			element.image.setUrl(imageUrl);
		}
		element.content.setText(content);
		element.date.setText(date);

		return convertView;
	}
}
