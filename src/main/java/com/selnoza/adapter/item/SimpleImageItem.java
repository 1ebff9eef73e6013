/*
 * A row holding a single remote image. getViewElement finds the image view and sets its default
 * picture once per view, and makeView only passes the stored URL, with no background alternation.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.view.View;

import com.selnoza.R;
import com.selnoza.widget.TLAsyncImageView;

public class SimpleImageItem extends TLItem {

	public String url;

	public SimpleImageItem(Context context, String url) {
		super(context);

		this.url = url;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_simple_image;
	}

	@Override
	public ViewElement getViewElement(int position, View convertView) {
		SimpleViewElement element = new SimpleViewElement();

		element.imageView = (TLAsyncImageView) convertView
			.findViewById(R.id.simple_image_view);
		element.imageView.setDefaultImageResource(R.drawable.default_image);

		return element;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement element) {
		SimpleViewElement simpleElement = (SimpleViewElement) element;

		// The URL is set on every bind, so a recycled view switches to this item's image.
		simpleElement.imageView.setUrl(url);

		return convertView;
	}

	public class SimpleViewElement implements ViewElement {

		public TLAsyncImageView imageView;

	}

}
