/*
 * A row showing an answer's text, its count and its share of a total, drawn by a
 * RatioBoxImageView. The share is computed once in the constructor. getViewElement applies theme
 * colors once per view, and makeView passes the three values to the view.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.view.View;

import com.selnoza.R;
import com.selnoza.configuration.Theme;
import com.selnoza.widget.RatioBoxImageView;

public class RatioItem extends TLItem {

	private String contents;
	private int count;
	private float ratio;

	public RatioItem(Context context, String contents, int count, int sum) {
		super(context);

		this.contents = contents;
		this.count = count;
		// This is float division: a count of 3 with a sum of 12 gives 0.25. A sum of 0 gives
		// Infinity, or NaN when the count is also 0, rather than an exception.
		this.ratio = (float) count / sum;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_ratio;
	}

	@Override
	public ViewElement getViewElement(int position, View convertView) {
		RatioViewElement element = new RatioViewElement();

		element.imageView = (RatioBoxImageView) convertView
			.findViewById(R.id.row_ratio_image);

		element.imageView.setBackgroundColor(Theme.contentBackground);
		element.imageView.setRatioBarColor(Theme.navigationBarTint);
		element.imageView.setCountTextColor(Theme.cellText);
		element.imageView.setContentsTextColor(Theme.cellText2);
		element.imageView.setRatioTextColor(Theme.cellText);

		return element;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement element) {
		RatioViewElement viewElement = (RatioViewElement) element;

		viewElement.imageView.setContents(contents);
		viewElement.imageView.setCount(count);
		viewElement.imageView.setRatio(ratio);

		return convertView;
	}

	public class RatioViewElement implements ViewElement {
		public RatioBoxImageView imageView;
	}

}
