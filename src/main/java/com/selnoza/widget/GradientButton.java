/*
 * Button that draws a top-to-bottom two-color gradient built from one base color, and changes its
 * look on touch. init and setBackgroundColor follow the same chain. They set the base color,
 * derive two darker shades in makeDarkColor, build the gradient from the base and the bottom
 * shade, and lay a SCREEN color filter of the middle shade over it. SCREEN only lightens, so
 * onTouchEvent drops the filter while a finger is down and puts it back on release or cancel. The
 * pressed look is therefore the unfiltered, darker gradient.
 */
package com.selnoza.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.selnoza.TLUtility;

public class GradientButton extends Button {
	
	private GradientDrawable gradient;
	private ShapeDrawable background;
	private RoundRectShape rcShape;
	private float[] radius_set;
	private int color, darkenColor, gradientBottomColor;
	
	public GradientButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	public GradientButton(Context context) {
		super(context);
		
		init(context);
	}
	
	private void init(Context context) {
		final float radius = 5.0F;
		color = TLUtility.getColor(0x4EC5E5, 0xFF);
		
		radius_set = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		
		rcShape = new RoundRectShape(radius_set, null, null);
		background = new ShapeDrawable(rcShape);
		
		background.setColorFilter(color, PorterDuff.Mode.SCREEN);
		
		makeDarkColor(color);
		
		// This reads gradientBottomColor, so makeDarkColor must have run just before it.
		gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {color, gradientBottomColor});
		gradient.setColorFilter(darkenColor, PorterDuff.Mode.SCREEN);
		setBackgroundDrawable(gradient);
	}
	
	private void makeDarkColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Hue and saturation stay the same. Value is halved for darkenColor and then scaled by 0.9
		// for the gradient bottom, so a base value of 0.9 gives 0.45 and 0.405.
		hsv[2] *= .5;
		darkenColor = Color.HSVToColor(hsv);
		hsv[2] *= .9;
		gradientBottomColor = Color.HSVToColor(hsv);
	}
	
	@Override
	public void setBackgroundColor(int color) {
		this.color = TLUtility.getColor(color, 0xFF);
		
		makeDarkColor(this.color);
		
		gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {this.color, gradientBottomColor});
		
		background.setColorFilter(this.color, PorterDuff.Mode.SCREEN);
		gradient.setColorFilter(darkenColor, PorterDuff.Mode.SCREEN);
		setBackgroundDrawable(gradient);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (MotionEvent.ACTION_DOWN == event.getAction()) {
			gradient.setColorFilter(null);
			
			invalidate();
		}else if (MotionEvent.ACTION_UP == event.getAction() ||
				MotionEvent.ACTION_CANCEL == event.getAction()) {
			gradient.setColorFilter(darkenColor, PorterDuff.Mode.SCREEN);
			
			invalidate();
		}
		
		return super.onTouchEvent(event);
	}

}
