/*
 * A TLViewFlow whose addItem wraps an image id, URL, caption, comment flag and comment count into
 * an AlbumItem and appends it, using this view's context.
 */
package com.selnoza.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.selnoza.adapter.item.AlbumItem;

public class AlbumViewFlow extends TLViewFlow {

	public AlbumViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlbumViewFlow(Context context) {
		super(context);
	}

	public void addItem(String image_id, String image_url, String contents, boolean commentable, int comment_count) {
		this.addItem(new AlbumItem(getContext(), image_id, image_url, contents, commentable, comment_count));
	}
}
