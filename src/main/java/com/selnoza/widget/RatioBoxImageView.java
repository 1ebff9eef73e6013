/*
 * Shows one result row: a text, a count, a percentage and a RatioBar filled to the same fraction,
 * all inflated from a layout. The box background and the bar fill are both rounded ShapeDrawables,
 * so the color setters recolor their paints instead of replacing them.
 */
package com.selnoza.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoza.R;

public class RatioBoxImageView extends RelativeLayout
{
	private RatioBar ratioBar;
	private TextView contentsText;
	private TextView countText;
	private TextView ratioText;
	
	public RatioBoxImageView(Context context)
	{
		super(context);
		init();
	}
	
	public RatioBoxImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	private void init()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.ratio_box_image_view, this, true);
		
		ratioBar = (RatioBar)findViewById(R.id.ratio_box_bar);
		contentsText = (TextView)findViewById(R.id.ratio_box_contents);
		countText = (TextView)findViewById(R.id.ratio_box_count);
		ratioText = (TextView)findViewById(R.id.ratio_box_ratio);
		
		// The eight values are the x and y radii of the four corners, each 5 pixels.
		ShapeDrawable backgroundDrawable = new ShapeDrawable(new RoundRectShape(new float[]
				{ 5, 5, 5, 5, 5, 5, 5, 5 }, null, null));
		setBackgroundDrawable(backgroundDrawable);
		
		ShapeDrawable ratioDrawable = new ShapeDrawable(new RoundRectShape(new float[]
				{ 5, 5, 5, 5, 5, 5, 5, 5 }, null, null));
		setRatioBarDrawable(ratioDrawable);
	}
	
	public void setCountTextColor(int color)
	{
		countText.setTextColor(color);
	}
	
	public void setContentsTextColor(int color)
	{
		contentsText.setTextColor(color);
	}
	
	public void setRatioTextColor(int color)
	{
		ratioText.setTextColor(color);
	}
	
	@Override
	public void setBackgroundColor(int color)
	{
		// Keeps the rounded shape by recoloring the existing paint; the background must still be a
		// ShapeDrawable, or this cast throws.
		ShapeDrawable backgroundDrawable = (ShapeDrawable)getBackground();
		backgroundDrawable.getPaint().setColor(color);
	}
	
	public void setRatioBarColor(int color)
	{
		// Same cast rule: after setRatioBarDrawable with a drawable of another type, this throws
		// ClassCastException.
		ShapeDrawable ratioBarDrawable = (ShapeDrawable)ratioBar.getRatioDrawable();
		ratioBarDrawable.getPaint().setColor(color);
	}
	
	public void setRatioBarDrawable(Drawable drawable)
	{
		ratioBar.setRatioDrawable(drawable);
	}
	
	public void setContents(String contents)
	{
		contentsText.setText(contents);
	}
	
	public void setCount(int count)
	{
		countText.setText(String.format("(%d)", count));
	}
	
	public void setRatio(float ratio)
	{
		// ratio is a fraction and the label truncates, so 0.456 shows "45%" while the bar is drawn
		// at 0.456 of its width.
		ratioText.setText(String.format("%d%%", (int)(ratio * 100)));
		ratioBar.setRatio(ratio);
	}
}
