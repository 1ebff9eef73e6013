/*
 * A TextView that ORs the underline flag into its paint flags at construction, leaving the other
 * flags and the colour from its attributes unchanged.
 */
package com.selnoza.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text drawn underlined like a link. It keeps the colour given in its layout.
 */
public class TextLinkButton extends TextView {

	public TextLinkButton(Context context) {
		super(context);
		init();
	}

	public TextLinkButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}
}
