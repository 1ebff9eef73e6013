/*
 * Measures itself as wide as the parent offers and as tall as the drawable's aspect ratio needs.
 * FIT_XY then stretches the image into exactly that box.
 */
package com.selnoza.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Loads its image by URL and scales it to the view width, keeping the aspect ratio.
 */
public class TLScaleImageView extends TLAsyncImageView {

	public TLScaleImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
	}

	public TLScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();

		// Without an image size or a width to fit, the normal measuring applies.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0
				|| MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Example: a 200x100 image in a 600 px wide slot measures 600x300, and integer division
		// drops any fraction. The height spec is not consulted on this path.
		int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
		setMeasuredDimension(width, height);
	}
}
