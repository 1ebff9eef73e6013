/*
 * A list row showing a link title and, when a domain is known, its favicon, inside the flashable
 * frame it inherits. getViewElement looks up the row's views once and applies theme colors and a
 * default image. makeView then binds the title, alternates the background by position and shows or
 * hides the favicon holder.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;
import com.selnoza.widget.TLAsyncImageView;

public class LinkItem extends TLFlashableItem {

	public String title;
	public String faviconUrl;
	public MobitleConfiguration configuration;

	public LinkItem(Context context, String title, String faviconUrl) {
		super(context);
		this.title = title;
		this.faviconUrl = faviconUrl;
		// The shared configuration is read here so makeView can use the link component's
		// background alpha.
		configuration = MobitleConfiguration.getInstance();
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_link;
	}

	@Override
	public ViewElement getViewElement(int position, View convertView) {
		LinkViewElement element = new LinkViewElement();
		element.favicon = (TLAsyncImageView) convertView.findViewById(R.id.image);
		element.title = (TextView) convertView.findViewById(R.id.title);

		element.faviconHolder = convertView.findViewById(R.id.image_holder);

		element.title.setTextColor(Theme.cellText);
		element.favicon.setDefaultImageResource(R.drawable.default_image);
		return element;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement element) {
		LinkViewElement viewElement = (LinkViewElement) element;

		viewElement.title.setText(title);

		// Even positions use the first cell background and odd ones the second, both with the link
		// alpha; for example, position 4 gets the first and position 5 the second.
		if(position%2 == 0) {
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable(configuration.components.link.backgroundAlpha));
		}
		else {
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable2(configuration.components.link.backgroundAlpha));
		}

		// Favicon 가 없으면 gone, 있으면 load image
		if(TextUtils.isEmpty(faviconUrl)) {
			viewElement.faviconHolder.setVisibility(View.GONE);
		} else {
			viewElement.faviconHolder.setVisibility(View.VISIBLE);
			// The stored value is appended as is as the domain parameter of Google's favicon
			// service, with no encoding.
			viewElement.favicon.setUrl("http://www.google.com/s2/favicons?domain=" + faviconUrl);
		}

		return convertView;
	}

	public class LinkViewElement implements ViewElement {
		public TextView title;
		public TLAsyncImageView favicon;
		public View faviconHolder;
	}

}
