/*
 * A feed entry row with an optional image, a title, content stripped of HTML and an optional date.
 * getViewElement sets the image border, default image, colors and a three-line content limit once
 * per view. makeView alternates the background with the RSS component's alpha and shows or hides
 * the image and the date for each item.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;
import com.selnoza.widget.TLAsyncImageView;

public class RssItem extends TLItem {

	private String imageUrl;
	private String title;
	private String content;
	private String date;
	private MobitleConfiguration configuration;

	public RssItem(Context context, String imageUrl, String title, String content, String date) {
		super(context);
		this.imageUrl = imageUrl;
		this.title = title;
		// Tags are stripped once here rather than on every bind, so scrolling does not repeat the
		// work.
		this.content = TLUtility.removeHtmlTag(content);
		this.date = date;
		configuration = MobitleConfiguration.getInstance();
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_rss;
	}

	@Override
	public ViewElement getViewElement(int position, View convertView) {
		RssViewElement element = new RssViewElement();
		element.image = (TLAsyncImageView) convertView.findViewById(R.id.image);
		element.title = (TextView) convertView.findViewById(R.id.title);
		element.content = (TextView) convertView.findViewById(R.id.content);
		element.date = (TextView) convertView.findViewById(R.id.date);

		element.image.setBackgroundBorder();
		element.image.setDefaultImageResource(R.drawable.default_image);
		element.title.setTextColor(Theme.cellText);
		element.content.setTextColor(Theme.cellText2);
		element.content.setMaxLines(3);
		element.date.setTextColor(Theme.cellText2);
		return element;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement element) {
		RssViewElement viewElement = (RssViewElement) element;

		if(position%2 == 0) {
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable(configuration.components.rss.backgroundAlpha));
		}
		else {
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable2(configuration.components.rss.backgroundAlpha));
		}

		// An empty or null URL hides the image entirely rather than showing the default picture.
		if(TextUtils.isEmpty(imageUrl)) {
			viewElement.image.setVisibility(View.GONE);
		} else {
			// The default image is set before loading so that a recycled view does not keep
			// showing the previous item's picture while the new one loads.
			viewElement.image.setImageResource(R.drawable.default_image);
			viewElement.image.setUrl(imageUrl, 40);
			viewElement.image.setVisibility(View.VISIBLE);
		}

		viewElement.title.setText(title);
		viewElement.content.setText(content);

		// Only null hides the date; an empty string keeps the view visible with no text.
		if(date != null) {
			viewElement.date.setText(date);
			viewElement.date.setVisibility(View.VISIBLE);
		} else {
			viewElement.date.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class RssViewElement implements ViewElement {
		public TLAsyncImageView image;
		public TextView title;
		public TextView content;
		public TextView date;
	}

}
