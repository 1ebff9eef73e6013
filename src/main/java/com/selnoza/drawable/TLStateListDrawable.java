/*
 * A drawable that shows one drawable while pressed and another otherwise; the int constructor
 * wraps each color in a ColorDrawable.
 */
package com.selnoza.drawable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class TLStateListDrawable extends StateListDrawable {
	
	public TLStateListDrawable(int normal, int pressed) {
		this(new ColorDrawable(normal), new ColorDrawable(pressed));
	}
	
	public TLStateListDrawable(Drawable normal, Drawable pressed) {
		// A negative state id matches when that state is absent, so this entry covers the
		// not-pressed case.
		addState(new int[]{-android.R.attr.state_pressed}, normal);
		addState(new int[]{android.R.attr.state_pressed}, pressed);
	}

}
