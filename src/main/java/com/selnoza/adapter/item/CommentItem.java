/*
 * Turns one CommentRecords.Entry into a list row. The constructor copies the entry and formats its
 * date once. getViewElement finds the row's views and applies the theme colours, and makeView
 * fills in this comment and the alternating background for its position.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.CommentRecords;
import com.selnoza.util.TLDateMapper;
import com.selnoza.widget.TLAsyncImageView;

/**
 * One comment of a thread: avatar, user name, text and "… ago" date, in the comment theme.
 */
public class CommentItem extends TLItem {

	public class CommentViewElement implements ViewElement {
		public TLAsyncImageView thumbnail;
		public TextView username;
		public TextView contents;
		public TextView pubDate;
	};

	/**
	 * The comment's _id, the cursor of the top and bottom requests.
	 */
	public String id;
	private String avatarUrl;
	private String username;
	private String comment;
	private String date;
	/**
	 * Read from the configuration singleton when the item is built, so a theme loaded later does
	 * not reach existing items.
	 */
	private MobitleConfiguration.CommentTheme theme = MobitleConfiguration.getInstance().commentTheme;

	public CommentItem(Context context, CommentRecords.Entry entry) {
		super(context);
		this.id = entry._id;
		this.avatarUrl = entry.avatarURL;
		this.username = entry.username;
		this.comment = entry.comment;
		// Formatted once here, so the "… ago" text stays as it was at construction until a new
		// item replaces it.
		this.date = TLDateMapper.getDateStringAgo(context, entry.pub_date);
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_comment;
	}

	@Override
	public ViewElement getViewElement(int position, View view) {
		CommentViewElement element = new CommentViewElement();
		element.thumbnail = (TLAsyncImageView) view.findViewById(R.id.row_comment_thumbnail);
		element.username = (TextView) view.findViewById(R.id.row_comment_username);
		element.contents = (TextView) view.findViewById(R.id.row_comment_contents);
		element.pubDate = (TextView) view.findViewById(R.id.row_comment_pub_date);

		// Styling that does not depend on the comment sits here; makeView sets only what changes
		// from row to row.
		element.thumbnail.setBackgroundBorder();
		element.thumbnail.setDefaultImageResource(R.drawable.default_image);
		element.username.setTextColor(theme.usernameTextColor);
		element.contents.setTextColor(theme.cellTextColor);
		element.pubDate.setTextColor(theme.cellTextColor);
		return element;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement _element) {
		CommentViewElement element = (CommentViewElement) _element;
		// Even and odd rows alternate the two cell colours of the comment theme.
		convertView.setBackgroundDrawable(new ColorDrawable(position % 2 == 0 ? theme.cellBackgroundColor : theme.cellBackgroundColor2));
		element.thumbnail.setUrl(avatarUrl);
		element.username.setText(username);
		element.contents.setText(comment);
		element.pubDate.setText(date);
		return convertView;
	}
}
