/*
 * Paints ratioDrawable over the image view's own content at full height and at ratio times the
 * current width.
 */
package com.selnoza.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RatioBar extends ImageView
{
	private float ratio;
	private Drawable ratioDrawable;
	private int totalWidth;

	public RatioBar(Context context)
	{
		super(context);
	}
	
	public RatioBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void setRatio(float ratio)
	{
		// The bar changes on the draw pass that this asks for.
		this.ratio = ratio;
		invalidate();
	}
	
	/**
	 * Unlike setRatio this does not call invalidate, so a new drawable shows on the next redraw.
	 */
	public void setRatioDrawable(Drawable ratioDrawable)
	{
		this.ratioDrawable = ratioDrawable;
	}
	
	public Drawable getRatioDrawable()
	{
		return ratioDrawable;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int width = getWidth();
		// ratio is a fraction of the width and the cast truncates: width 200 at 0.25 spans 0 to
		// 50, width 99 at 0.5 spans 0 to 49.
		ratioDrawable.setBounds(0, 0, (int)(width * ratio), getHeight());
		ratioDrawable.draw(canvas);
	}
}
