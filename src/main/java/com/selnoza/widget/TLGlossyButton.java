/*
 * Gives a Button a glossy background tinted with the theme's navigation bar colour, plus white
 * text. setBackgroundColor becomes a new tint on that same glossy drawable.
 */
package com.selnoza.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.selnoza.R;
import com.selnoza.configuration.Theme;

public class TLGlossyButton extends Button {
	
	private Drawable background;

	public TLGlossyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TLGlossyButton(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		// Mutated, so this button's colour filter stays off the other buttons of the resource.
		background = context.getResources().getDrawable(R.drawable.btn_glossy).mutate();
		background.setColorFilter(Theme.navigationBarTint, PorterDuff.Mode.MULTIPLY);
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
	}
	
	@Override
	public void setBackgroundColor(int color) {
		// Multiplies the colour into the glossy image instead of replacing it with a flat colour.
		// The drawable is set again so the view draws with the new filter.
		background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		setBackgroundDrawable(background);
	}
}
