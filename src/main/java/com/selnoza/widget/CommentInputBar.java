/*
 * Extends InputBar with an optional like button placed as the first child, ahead of the children
 * InputBar already added. setType only toggles the button's visibility, so switching between
 * PUBLIC and PRIVATE keeps the same button and listener. The bar starts as PRIVATE, with the
 * button gone.
 */
package com.selnoza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.selnoza.R;
import com.selnoza.configuration.MobitleConfiguration;

/**
 * Input bar of the comment screen, in the comment theme. The PUBLIC type adds a like button in
 * front of the text field.
 */
public class CommentInputBar extends InputBar {

	public enum Type {
		PRIVATE, PUBLIC
	}

	public interface OnLikeClickListener {
		void onLikeClick(View v);
	}

	private ImageButton likeButton;
	private OnLikeClickListener likeListener;

	public CommentInputBar(Context context) {
		super(context);
		init(context);
	}

	public CommentInputBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setBackgroundColor(MobitleConfiguration.getInstance().commentTheme.navigationBarTintColor);

		likeButton = new ImageButton(context);
		likeButton.setBackgroundResource(R.drawable.btn_likehand_bg);
		likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap with no listener set does nothing.
				if (likeListener != null) {
					// The listener receives the bar itself rather than the tapped ImageButton.
					likeListener.onLikeClick(CommentInputBar.this);
				}
			}
		});
		addView(likeButton, 0, new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.likehand_btn_width),
				getResources().getDimensionPixelSize(R.dimen.input_bar_item_height)));
		// GONE leaves no gap in the row, unlike INVISIBLE.
		setType(Type.PRIVATE);
	}

	public void setType(Type type) {
		likeButton.setVisibility(type == Type.PUBLIC ? View.VISIBLE : View.GONE);
	}

	public void setOnLikeClickListener(OnLikeClickListener listener) {
		this.likeListener = listener;
	}
}
