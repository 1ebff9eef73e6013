/*
 * A button that shows a comment count on a theme-tinted bubble and, when tapped, starts
 * CommentListActivity for the item given to setIntentData. The activity receives the type as an
 * int ordinal, together with the item id and title as extras. setIntentData must be called before
 * any tap, because onClick dereferences type.
 */
package com.selnoza.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.selnoza.R;
import com.selnoza.component.CommentListActivity;
import com.selnoza.configuration.Theme;

/**
 * Comment bubble showing the number of comments. A tap opens the comment thread of the item set
 * with setIntentData.
 */
public class CommentButton extends Button implements View.OnClickListener {

	/**
	 * The ordinal is sent as CommentListActivity.EXTRA_TYPE, so the order follows
	 * CommentListActivity.TYPE_BOARD (0) … TYPE_GUESTBOOK (3).
	 */
	public enum Type {
		BOARD, ALBUM, YOUTUBE, GUESTBOOK
	}

	private String id;
	private String title;
	private Type type;

	public CommentButton(Context context) {
		super(context);
		init();
	}

	public CommentButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setBackgroundResource(R.drawable.comment_bubble);
		// MULTIPLY tints the bubble drawable with the theme colour. Theme is read only at
		// construction, so later theme changes do not reach existing buttons.
		getBackground().setColorFilter(Theme.commentBubble, PorterDuff.Mode.MULTIPLY);
		setTextColor(Theme.bubbleTextColor);
		// Not focusable, so the list row that holds the button still takes its own clicks.
		setFocusable(false);
		setOnClickListener(this);
	}

	public void setCount(int count) {
		setText(String.valueOf(count));
	}

	public void setIntentData(String id, String title, Type type) {
		this.id = id;
		this.title = title;
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), CommentListActivity.class);
		// Reordering Type constants, or inserting new ones, changes the ints sent here.
		intent.putExtra(CommentListActivity.EXTRA_TYPE, type.ordinal());
		intent.putExtra(CommentListActivity.EXTRA_ID, id);
		intent.putExtra(CommentListActivity.EXTRA_TITLE, title);
		getContext().startActivity(intent);
	}
}
