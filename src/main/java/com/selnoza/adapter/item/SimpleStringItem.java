/*
 * A row showing one string over the navigation bar tint. getViewElement finds the text view and
 * colors the row once per view, and makeView only sets the text.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.configuration.Theme;

public class SimpleStringItem extends TLItem {

	public String contents;

	public SimpleStringItem(Context context, String contents) {
		super(context);

		this.contents = contents;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_simple_string;
	}

	@Override
	public ViewElement getViewElement(int position, View convertView) {
		SimpleViewElement element = new SimpleViewElement();
		element.contents = (TextView) convertView
			.findViewById(R.id.simple_string_contents);

		// The background is applied to the whole row at lookup time, since it is the same for
		// every item of this type and every position.
		convertView.setBackgroundColor(Theme.navigationBarTint);

		return element;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement element) {
		SimpleViewElement simpleElement = (SimpleViewElement) element;

		simpleElement.contents.setText(contents);

		return convertView;
	}

	public class SimpleViewElement implements ViewElement {

		public TextView contents;

	}

}
