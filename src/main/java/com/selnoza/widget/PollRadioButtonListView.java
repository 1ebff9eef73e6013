/*
 * Sets up the inherited check-button list with a selection count of one and toggling off, applying
 * the same setup from both constructors.
 */
package com.selnoza.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PollRadioButtonListView extends PollCheckButtonListView
{
	public PollRadioButtonListView(Context context)
	{
		super(context);
		init();
	}
	
	public PollRadioButtonListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	private void init()
	{
		setSelectionCount(1);
		setTogglable(false);
	}
}
