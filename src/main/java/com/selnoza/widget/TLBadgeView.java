/*
 * Presets a viewbadger BadgeView with the app's badge text size and position for every constructor
 * form. It also adds a setText variant that can hide the badge when it has no text.
 */
package com.selnoza.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TabWidget;

import com.selnoza.R;
import com.readystatesoftware.viewbadger.BadgeView;

public class TLBadgeView extends BadgeView {
	public TLBadgeView(Context context) {
		super(context);
		init(context);
	}

	public TLBadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TLBadgeView(Context context, View target) {
		super(context, target);
		init(context);
	}

	public TLBadgeView(Context context, TabWidget target, int tabIndex) {
		super(context, target, tabIndex);
		init(context);
	}

	public TLBadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TLBadgeView(Context context, AttributeSet attrs, int defStyle, View target, int tabIndex) {
		super(context, attrs, defStyle, target, tabIndex);
		init(context);
	}

	private void init(Context context) {
	    // The dimension is already read in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
	    // second time.
	    setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.badge_text_size));
		setBadgePosition(2);
	}
	
	public void setText(String text) {
		setText(text, false);
	}
	
	/**
	 * With the flag set, null or empty text hides the badge and any other text shows it. Without
	 * the flag, visibility is left alone, which is what the one-argument form does.
	 */
	public void setText(String text, boolean isGoneBadgeIfEmptyStr) {
		super.setText(text);
		
		if (isGoneBadgeIfEmptyStr) {
			if (TextUtils.isEmpty(text)) { 
				hide();
			} else {
				show();
			}
		}
	}
}
