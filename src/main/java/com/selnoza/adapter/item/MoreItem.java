/*
 * A row with a title and a remote icon that also carries a component URL, which callers read
 * through getUrl. getViewElement sets the title color once per view. makeView binds the text and
 * icon and alternates the default cell backgrounds by position, with no component alpha.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.configuration.Theme;
import com.selnoza.widget.TLAsyncImageView;

public class MoreItem extends TLItem {

	private String title;
	private String iconUrl;
	private String componentUrl;

	public MoreItem(Context context, String title, String iconUrl, String componentUrl) {
		super(context);
		this.title 	= title;
		this.iconUrl = iconUrl;
		this.componentUrl = componentUrl;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_more;
	}
	
	/**
	 * Returns the component URL given at construction, not the icon URL.
	 */
	public String getUrl() {
		return componentUrl;
	}
	@Override
	public ViewElement getViewElement(int position, View convertView) {
		MoreViewElement element = new MoreViewElement();
		element.title = (TextView) convertView.findViewById(R.id.title);
		element.icon = (TLAsyncImageView) convertView.findViewById(R.id.icon);
		element.title.setTextColor(Theme.cellText);
		return element;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement element) {
		MoreViewElement viewElement = (MoreViewElement) element;
		viewElement.title.setText(title);
		// The icon URL is set on every bind, so a recycled view loads this item's icon instead of
		// keeping the previous one.
		viewElement.icon.setUrl(iconUrl);
		if(position%2 == 0) {
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable());
		}
		else {
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable2());
		}
		return convertView;
	}

	public class MoreViewElement implements ViewElement {
		public TextView title;
		public TLAsyncImageView icon;
	}

}
