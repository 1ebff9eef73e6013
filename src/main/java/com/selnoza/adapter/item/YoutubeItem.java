/*
 * Shows one video row with a thumbnail, a white title and an optional comment button.
 * getViewElement looks up the three views and sets the title colour. makeView binds this item's
 * values. The comment button is shown only when the item is commentable. It then carries the count
 * and the id and title with type YOUTUBE.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.widget.CommentButton;
import com.selnoza.widget.TLAsyncImageView;

public class YoutubeItem extends TLFlashableItem {

	public class YoutubeViewElement implements ViewElement {
		public TLAsyncImageView image;
		public TextView title;
		public CommentButton commentButton;
	};

	private String id;
	private String imageUrl;
	private String title;
	private boolean commentable;
	private int commentCount;

	public YoutubeItem(Context context, String id, String title, String imageUrl, boolean commentable, int commentCount) {
		super(context);
		this.id = id;
		this.title = title;
		this.imageUrl = imageUrl;
		this.commentable = commentable;
		this.commentCount = commentCount;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_youtube;
	}

	@Override
	public ViewElement getViewElement(int position, View view) {
		YoutubeViewElement element = new YoutubeViewElement();
		element.image = (TLAsyncImageView) view.findViewById(R.id.image);
		element.title = (TextView) view.findViewById(R.id.title);
		element.commentButton = (CommentButton) view.findViewById(R.id.comment_button);
		
		element.title.setTextColor(Color.WHITE);
		return element;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement _element) {
		YoutubeViewElement element = (YoutubeViewElement) _element;
		// The default image is set before the url on every bind, so it shows while the thumbnail
		// loads.
		element.image.setDefaultImageResource(R.drawable.default_image);
		element.image.setUrl(imageUrl);
		element.title.setText(title);

		// Hiding the button when comments are off keeps a recycled holder from showing the
		// previous video's count and target.
		if (commentable) {
			element.commentButton.setVisibility(View.VISIBLE);
			element.commentButton.setCount(commentCount);
			element.commentButton.setIntentData(id, title, CommentButton.Type.YOUTUBE);
		} else {
			element.commentButton.setVisibility(View.GONE);
		}

		return convertView;
	}
}
