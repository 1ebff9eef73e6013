/*
 * Binds one guestbook post to a recycled row view in two steps: getViewElement looks up the row's
 * views once and applies the theme colours, then makeView fills those views from this item's
 * fields each time the row is shown. Because a row view is reused for other posts, makeView sets
 * every visibility and listener on both branches. The item itself is the attachment's click
 * listener, so a tap always opens this post's attachmentUrl in GuestBookAttachmentImageActivity.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.component.GuestBookAttachmentImageActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;
import com.selnoza.widget.CommentButton;
import com.selnoza.widget.TLAsyncImageView;

/**
 * Guestbook post: avatar, then a bubble with user name, "… ago" date, text, an optional attached
 * image and, when commentable, a comment button. A tap on the attachment shows it full-screen.
 */
public class GuestBookItem extends TLItem implements View.OnClickListener {

	public class GuestBookViewElement implements ViewElement {
		public View main;
		public TLAsyncImageView image;
		public TextView username;
		public TextView date;
		public TextView content;
		public TLAsyncImageView attachment;
		public CommentButton commentButton;
	};

	/**
	 * Read for the guestbook background alpha when the bubble is tinted.
	 */
	private MobitleConfiguration configuration = MobitleConfiguration.getInstance();

	private String id;
	private String avatarUrl;
	private String username;
	private String date;
	private String content;
	private String attachmentUrl;
	private boolean commentable;
	private int commentCount;

	public GuestBookItem(Context context, String id, String avatarUrl, String username, String date, String content,
			String attachmentUrl, boolean commentable, Integer commentCount) {
		super(context);
		this.id = id;
		this.avatarUrl = avatarUrl;
		this.username = username;
		this.date = date;
		this.content = content;
		this.attachmentUrl = attachmentUrl;
		this.commentable = commentable;
		// The feed may leave comment_count out; that counts as no comments.
		this.commentCount = commentCount == null ? 0 : commentCount;
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_guestbook;
	}

	/**
	 * Runs when a row view is first built, so the colours and tint applied here stay on the view
	 * while makeView changes only its content.
	 */
	@Override
	public ViewElement getViewElement(int position, View view) {
		GuestBookViewElement element = new GuestBookViewElement();
		element.main = view.findViewById(R.id.row_main);
		element.image = (TLAsyncImageView) view.findViewById(R.id.image);
		element.username = (TextView) view.findViewById(R.id.username);
		element.date = (TextView) view.findViewById(R.id.date);
		element.content = (TextView) view.findViewById(R.id.content);
		element.attachment = (TLAsyncImageView) view.findViewById(R.id.attachment_image);
		element.commentButton = (CommentButton) view.findViewById(R.id.comment_button);

		element.image.setBackgroundBorder();
		element.image.setDefaultImageResource(R.drawable.default_image);
		element.attachment.setDefaultImageResource(R.drawable.default_image);

		element.username.setTextColor(Theme.bubbleTextColor);
		element.date.setTextColor(Theme.bubbleTextColor);
		element.content.setTextColor(Theme.bubbleTextColor);
		// SRC_IN with a colour filter paints the bubble colour only where the row background
		// drawable is opaque, so the bubble keeps its shape but takes the theme colour at the
		// guestbook alpha.
		element.main.getBackground().setColorFilter(Theme.getBubbleBackground(configuration.components.guestbook.backgroundAlpha), PorterDuff.Mode.SRC_IN);
		return element;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement _element) {
		GuestBookViewElement element = (GuestBookViewElement) _element;

		element.image.setUrl(avatarUrl);
		element.username.setText(username);
		element.date.setText(date);
		element.content.setText(content);

		// A null or empty URL hides the attachment. The listener is cleared too, since a recycled
		// view would otherwise still hold the previous post's item and open that post's image.
		if (TextUtils.isEmpty(attachmentUrl)) {
			element.attachment.setVisibility(View.GONE);
			element.attachment.setOnClickListener(null);
		} else {
			element.attachment.setVisibility(View.VISIBLE);
			element.attachment.setUrl(attachmentUrl);
			element.attachment.setOnClickListener(this);
		}

		// Both branches set visibility, so a row reused from a commentable post does not show a
		// stale button.
		if (commentable) {
			element.commentButton.setVisibility(View.VISIBLE);
			element.commentButton.setCount(commentCount);
			// The thread title is the post text, as the board passes its title.
			element.commentButton.setIntentData(id, content, CommentButton.Type.GUESTBOOK);
		} else {
			element.commentButton.setVisibility(View.GONE);
		}
		// The filled views belong to convertView, so it is returned as is.
		return convertView;
	}

	/**
	 * Registered only while attachmentUrl is non-empty, so the extra always carries this post's
	 * image.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), GuestBookAttachmentImageActivity.class);
		intent.putExtra(GuestBookAttachmentImageActivity.EXTRA_URL, attachmentUrl);
		getContext().startActivity(intent);
	}
}
