/*
 * Placeholder for an empty list. It inflates the list_empty layout into itself, paints its
 * background and text with the current Theme colors, and lets callers replace the message with a
 * string or a string resource.
 */
package com.selnoza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.configuration.Theme;

public class ListEmptyView extends RelativeLayout {
	private TextView descView;

	public ListEmptyView(Context context) {
		super(context);
		
		init(context);
	}
	
	public ListEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.list_empty, this, true);
		
		setBackgroundColor(Theme.mainBackground);
		
		// descView is found here, after inflation, so both setDescriptionText overloads can use
		// it.
		descView = (TextView) findViewById(R.id.list_empty_text);
		descView.setTextColor(Theme.contentText);
	}
	
	public void setDescriptionText(String desc) {
		descView.setText(desc);
	}
	
	public void setDescriptionText(int resid) {
		descView.setText(resid);
	}
}
