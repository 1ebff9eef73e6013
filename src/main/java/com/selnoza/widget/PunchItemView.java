/*
 * Shows one slot that is either empty or filled by stacking two image views from an inflated
 * layout and keeping one visible. fill() records the state in isFill and swaps the two
 * visibilities, and init calls it, so a new view starts empty. Images for each state can be set by
 * resource, bitmap or drawable, singly or as a pair, without changing which one shows. Touches
 * tint both images while pressed.
 */
package com.selnoza.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnoza.R;

public class PunchItemView extends RelativeLayout
{
	private ImageView emptyHole;
	private ImageView filledHole;
	private boolean isFill;
	
	public PunchItemView(Context context)
	{
		super(context);
		init(context);
	}
	
	public PunchItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context)
	{
		// Inflating with attachToRoot true adds the layout's children under this view, which is
		// why findViewById on this view finds them next.
		LayoutInflater.from(context).inflate(R.layout.punch_item_view, this, true);
		
		emptyHole = (ImageView)findViewById(R.id.empty);
		filledHole = (ImageView)findViewById(R.id.filled);
		
		fill(false);
	}
	
	public void setResource(int empty, int filled)
	{
		setEmptyResource(empty);
		setFilledResource(filled);
	}
	
	public void setBitmap(Bitmap empty, Bitmap filled)
	{
		setEmptyBitmap(empty);
		setFilledBitmap(filled);
	}
	
	public void setDrawable(Drawable empty, Drawable filled)
	{
		setEmptyDrawable(empty);
		setFilledDrawable(filled);
	}
	
	public void setEmptyDrawable(Drawable drawable)
	{
		emptyHole.setImageDrawable(drawable);
	}
	
	public void setFilledDrawable(Drawable drawable)
	{
		filledHole.setImageDrawable(drawable);
	}
	
	public void setEmptyBitmap(Bitmap bitmap)
	{
		emptyHole.setImageBitmap(bitmap);
	}
	
	public void setFilledBitmap(Bitmap bitmap)
	{
		filledHole.setImageBitmap(bitmap);
	}
	
	public void setEmptyResource(int resId)
	{
		emptyHole.setImageResource(resId);
	}
	
	public void setFilledResource(int resId)
	{
		filledHole.setImageResource(resId);
	}
	
	public boolean isFilled()
	{
		return isFill;
	}
	
	/**
	 * The hidden image is set to GONE rather than INVISIBLE, so it takes no room in the layout.
	 */
	public void fill(boolean filled)
	{
		isFill = filled;
		
		if (filled)
		{
			emptyHole.setVisibility(View.GONE);
			filledHole.setVisibility(View.VISIBLE);
		}
		else
		{
			filledHole.setVisibility(View.GONE);
			emptyHole.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Both images get the same filter because either one may be the visible image when the
			// press begins.
			emptyHole.setColorFilter(0x99444444, PorterDuff.Mode.SRC_ATOP);
			filledHole.setColorFilter(0x99444444, PorterDuff.Mode.SRC_ATOP);
		}
		else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())
		{
			emptyHole.setColorFilter(null);
			filledHole.setColorFilter(null);
		}
		
		return super.onTouchEvent(event);
	}
}
