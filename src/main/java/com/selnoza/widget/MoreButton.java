/*
 * Shared "more" button that restyles GradientButton with the theme's navigation bar tint, white 15
 * sp text, the more string and 18 pixels of padding on each side.
 */
package com.selnoza.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.selnoza.R;
import com.selnoza.configuration.Theme;

/**
 * 공용 더보기 버튼.
 *
 */
public class MoreButton extends GradientButton {

	public MoreButton(Context context) {
		super(context);
		
		init();
	}
	
	public MoreButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	private void init() {
		setBackgroundColor(Theme.navigationBarTint);
		setTextColor(Color.WHITE);
		setText(R.string.more);
		
		setTextSize(15);
		setPadding(18, 18, 18, 18);
	}
}
