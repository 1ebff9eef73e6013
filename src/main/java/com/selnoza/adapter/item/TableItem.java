/*
 * Shows one titled row with an optional image and a badge attached to the title. The item's id
 * lets BadgeUtils push badge values to it through setBadge. vE remembers the last view element
 * this item was bound to. That element's currentId tells setBadge whether it still shows this
 * item. The image is shown only when the appzone boolean resource is true.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.configuration.Theme;
import com.selnoza.util.BadgeUtils;
import com.selnoza.widget.TLAsyncImageView;
import com.selnoza.widget.TLBadgeView;

public class TableItem extends TLItem implements BadgeUtils.BadgeContainer {

	public class TableViewElement implements ViewElement {
		public TLAsyncImageView image;
		public TextView title;
		public TLBadgeView badgeView;
		public String currentId;
	};

	private String imageUrl;
	private String title;
	private String badge;
	private String id;
	/**
	 * Last holder bound by makeView; it may since have been rebound to another item.
	 */
	private TableViewElement vE;
	private boolean isAppzone;

	public TableItem(Context context, String id, String imageUrl, String title) {
		super(context);
		this.id = id;
		this.imageUrl = imageUrl;
		this.title = title;
		// The flag is read once, so each makeView uses the value from construction time.
		isAppzone = context.getResources().getBoolean(R.bool.appzone);
	}

	@Override
	public String getBadgeId() {
		return id;
	}

	@Override
	public void setBadge(String badge) {
		// If the holder now shows another item (currentId "b" while id is "a"), only the field is
		// updated, and the next makeView shows the badge.
		if (vE != null && TextUtils.equals(vE.currentId, id)) {
			vE.badgeView.setText(badge, true);
		}
		this.badge = badge;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_table;
	}

	@Override
	public ViewElement getViewElement(int position, View view) {
		TableViewElement element = new TableViewElement();
		element.image = (TLAsyncImageView) view.findViewById(R.id.image);
		element.title = (TextView) view.findViewById(R.id.title);
		// A new badge view is wrapped around the title each time a holder is made.
		element.badgeView = new TLBadgeView(getContext(), element.title);
		element.badgeView.setBadgeMargin(0, 0);
		element.title.setTextColor(Theme.menuText);
		// MULTIPLY tints the row background with the navigation bar tint.
		view.getBackground().setColorFilter(Theme.navigationBarTint, PorterDuff.Mode.MULTIPLY);
		return element;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement _element) {
		vE = (TableViewElement) _element;

		// View Holder에 현재 id를 저장해서, setBadge 때 id가 같으면 바로 BadgeView에 적용함.
		vE.currentId = id;

		if (isAppzone) {
			vE.image.setDefaultImageDrawable(null);
			vE.image.setVisibility(View.VISIBLE);
			vE.image.setUrl(imageUrl);
		} else {
			vE.image.setVisibility(View.GONE);
		}

		vE.title.setText(title);
		// null, "0" or " 0 " after trimming clear the badge; "3" is shown as is.
		if (badge != null && !TextUtils.equals(badge.trim(), "0")) {
			vE.badgeView.setText(badge, true);
		} else {
			vE.badgeView.setText(null, true);
		}
		return convertView;
	}
}
