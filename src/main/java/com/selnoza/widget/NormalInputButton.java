/*
 * Checkbox-style input button that shows a stateful icon and a label over a rounded background
 * shape. onCreate finds the views from the input_normal layout, installs the shape as the
 * background and gives each state a default icon. onPushState and onNormalState then switch the
 * icon and recolor the shape together.
 */
package com.selnoza.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.widget.TextView;

import com.selnoza.R;

/**
 * checkbox button
 *
 */
public class NormalInputButton extends TLInputButton {
	private TextView 			label;	
	private StateAsyncImageView iconView;
	private ShapeDrawable drawable;

	public NormalInputButton(Context context, String id) {
		super(context, id);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.input_normal;
	}
	
	@Override
	protected void onCreate() {
		iconView = (StateAsyncImageView) findViewById(R.id.input_normal_icon);
		label = (TextView) findViewById(R.id.input_normal_label);
		
		// The eight radii give each of the four corners an x and a y radius of 5.
		drawable = new ShapeDrawable(
				new RoundRectShape(new float[] 
						{
							5, 5, 5, 5, 5, 5, 5, 5
						}, 
						null, null));	
		
		setBackgroundDrawable(drawable);
		
		iconView.setStateDefaultImageResource(StateAsyncImageView.State.NORMAL, R.drawable.poll_check_off);
		iconView.setStateDefaultImageResource(StateAsyncImageView.State.PUSHED, R.drawable.poll_check_on);
	}
	
	/**
	 * This recolors the shape's paint instead of replacing the background, so the rounded outline
	 * stays. drawable must already exist from onCreate.
	 */
	@Override
	public void setBackgroundColor(int color) {		
		drawable.getPaint().setColor(color);
	}
	
	public void setPushStateIconUrl(String url) {
		iconView.setStateUrl(StateAsyncImageView.State.PUSHED, url);
	}
	
	public void setNormalStateIconUrl(String url) {
		iconView.setStateUrl(StateAsyncImageView.State.NORMAL, url);
	}
	
	public void setLabelText(String text) {
		label.setText(text);
	}

	/* (non-Javadoc)
	 * @see com.selnoza.widget.TLInputButton#onPushState()
	 */
	@Override
	public void onPushState() {
		iconView.setState(StateAsyncImageView.State.PUSHED);
		// The pushed fill is a fixed opaque color, not one taken from the theme.
		setBackgroundColor(0xFFcccccc);
	}

	/* (non-Javadoc)
	 * @see com.selnoza.widget.TLInputButton#onNormalState()
	 */
	@Override
	public void onNormalState() {
		iconView.setState(StateAsyncImageView.State.NORMAL);
		// A transparent background leaves only the unchecked icon visible.
		setBackgroundColor(Color.TRANSPARENT);
	}

}
