/*
 * Turns one CouponRecords.Entry, plus whether it has been used, into a list row. The constructor
 * copies the entry and formats its expiry date once. getViewElement looks up the views and sets
 * the theme text colours. makeView sets the alternating background at the coupon component's alpha
 * and fills in the content, while isEnabled reports used coupons as disabled.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;
import com.selnoza.record.CouponRecords;
import com.selnoza.util.TLDateMapper;
import com.selnoza.widget.TLAsyncImageView;

/**
 * Coupon row: thumbnail, title, subtitle and due date. A used coupon shows the "used" text
 * instead of its due date and can no longer be opened.
 */
public class CouponItem extends TLItem {

	public class CouponViewElement implements ViewElement {
		public TLAsyncImageView image;
		public TextView title;
		public TextView subtitle;
		public TextView date;
	};

	/**
	 * int, because CouponItemActivity reads it back with Bundle.getInt.
	 */
	public int id;
	public String title;
	public String subtitle;
	public String description;
	public String imageURL;
	public String thumbnailURL;
	private String date;
	private boolean used;

	public CouponItem(Context context, CouponRecords.Entry entry, boolean used) {
		super(context);
		this.id = entry.id;
		this.title = entry.title;
		this.subtitle = entry.subtitle;
		this.description = entry.description;
		this.imageURL = entry.imageURL;
		this.thumbnailURL = entry.thumbnailURL;
		// Formatted once from expire_date; a used coupon never shows it, because makeView puts the
		// used text in its place.
		this.date = TLDateMapper.map(context, entry.expire_date, TLDateMapper.OutputType.COUPON_DUEDATE);
		this.used = used;
	}

	@Override
	public boolean isEnabled() {
		return !used;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_coupon;
	}

	@Override
	public ViewElement getViewElement(int position, View view) {
		CouponViewElement element = new CouponViewElement();
		element.image = (TLAsyncImageView) view.findViewById(R.id.row_coupon_image);
		element.title = (TextView) view.findViewById(R.id.row_coupon_title);
		element.subtitle = (TextView) view.findViewById(R.id.row_coupon_subtitle);
		element.date = (TextView) view.findViewById(R.id.row_coupon_date);

		element.image.setBackgroundBorder();
		element.image.setDefaultImageResource(R.drawable.default_image);
		element.title.setTextColor(Theme.cellText);
		element.subtitle.setTextColor(Theme.cellText2);
		element.date.setTextColor(Theme.cellText2);
		return element;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement _element) {
		CouponViewElement element = (CouponViewElement) _element;
		// Read on every bind, so a new alpha in the configuration reaches rows as they are
		// redrawn.
		int alpha = MobitleConfiguration.getInstance().components.coupon.backgroundAlpha;
		// Even positions take the first cell background and odd ones the second, both at that
		// alpha.
		convertView.setBackgroundDrawable(position % 2 == 0 ? Theme.getCellBackgroundDrawable(alpha) : Theme.getCellBackgroundDrawable2(alpha));

		// The row loads thumbnailURL, not imageURL.
		element.image.setUrl(thumbnailURL);
		element.title.setText(title);
		element.subtitle.setText(subtitle);
		if (used) {
			// The date view is set in both branches on every bind, so a recycled view never keeps
			// another coupon's used text or date.
			element.date.setText(R.string.coupon_use_string);
		} else {
			element.date.setText(date);
		}
		return convertView;
	}
}
