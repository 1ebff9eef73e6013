/*
 * Specializes InputBar for search through two hooks it overrides: the text field gets the search
 * hint and the confirm button its label, both from string resources. Each constructor then sets
 * the background to the theme's content background color.
 */
package com.selnoza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import com.selnoza.R;
import com.selnoza.configuration.Theme;

public class SearchInputBar extends InputBar
{
	public SearchInputBar(Context context)
	{
		super(context);
		init(context);
	}
	
	public SearchInputBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context)
	{
		this.setBackgroundColor(Theme.contentBackground);
	}
	
	@Override
	protected void setTextFieldAttribute(EditText textField)
	{
		textField.setHint(getContext().getString(R.string.search_hint));
	}
	
	@Override
	protected void setConfirmButtonAttribute(Button confirmButton)
	{
		confirmButton.setText(getContext().getString(R.string.input_bar_confirm));
	}
}
