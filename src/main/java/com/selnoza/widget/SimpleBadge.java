/*
 * Renders its text as a one-line, centered badge on a pill-shaped background, a white outline
 * around a red body, rebuilt on every layout pass to fit the current size.
 */
package com.selnoza.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.selnoza.TLUtility;

public class SimpleBadge extends TextView
{
	public SimpleBadge(Context context)
	{
		super(context);
		init();
	}
	
	public SimpleBadge(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public SimpleBadge(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	private void init()
	{
		// Wider side padding than top and bottom keeps the text clear of the rounded ends.
		int smallPadding = TLUtility.getPixelFromDip(getContext(), 2);
		int largePadding = TLUtility.getPixelFromDip(getContext(), 8);
		setPadding(largePadding, smallPadding, largePadding, smallPadding);
		
		setLines(1);
		setGravity(Gravity.CENTER);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		int padding = TLUtility.getPixelFromDip(getContext(), 2);
		// Half the height makes each end a semicircle: for a 60 by 20 badge the radius is 10, the
		// left arc sits in x 0 to 20 and the right in 40 to 60.
		int radius = getHeight() / 2;
		// The bound parameters are reused as local coordinates because the background is drawn
		// relative to this view, not its parent.
		left = 0;
		top = 0;
		right = getWidth();
		bottom = getHeight();
		
		Path outter = new Path();
		// Starting at 90 degrees and sweeping 180 draws the left half-circle from bottom to top;
		// the right arc starts at -90 and sweeps down, and the lineTo calls join them into one
		// outline.
		outter.arcTo(new RectF(left, top, left + radius * 2, bottom), 90, 180);
		outter.lineTo(right - radius, top);
		outter.arcTo(new RectF(right - radius * 2, top, right, bottom), -90, 180);
		outter.lineTo(left + radius, bottom);
		// Giving the view's own size as the shape's standard size keeps the path at 1:1 scale when
		// drawn at that size.
		ShapeDrawable od = new ShapeDrawable(new PathShape(outter, getWidth(), getHeight()));
		od.getPaint().setColor(Color.WHITE);

		Path body = new Path();
		// The body is the same pill inset by 2 dp on every side, so the white layer beneath shows
		// as a 2 dp border.
		body.arcTo(new RectF(left + padding, top + padding, left + padding + radius * 2, bottom - padding), 90, 180);
		body.lineTo(right - radius - padding, top + padding);
		body.arcTo(new RectF(right - padding - radius * 2, top + padding, right - padding, bottom - padding), -90, 180);
		body.lineTo(left + padding + radius, bottom - padding);
		ShapeDrawable bd = new ShapeDrawable(new PathShape(body, getWidth(), getHeight()));
		bd.getPaint().setColor(Color.RED);
		
		// Layers draw in array order, so the red body is painted over the white outline.
		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{od, bd});
		setBackgroundDrawable(layerDrawable);
	}
}
