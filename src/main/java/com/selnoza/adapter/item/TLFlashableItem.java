/*
 * Wraps a subclass's row in a frame with an overlay that can fade out to flash the row.
 * getViewElementToAdapter inflates the subclass layout into the frame's content holder and keeps
 * the subclass's own view element. makeViewToAdapter binds the subclass against that inner view
 * and remembers the element, which startAnimation then uses to show, fade and hide the overlay
 * while forwarding events to an optional listener.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.selnoza.R;
import com.selnoza.util.AnimationUtil;

public abstract class TLFlashableItem extends TLItem implements
    Animation.AnimationListener {

	private static final int FADE_OUT_DURATION = 1000;

	private RelativeLayout.LayoutParams contentParams;

	private FlashViewElement element;
	private View mainView;
	private View animationView;
	private RelativeLayout contentHolder;

	private Animation.AnimationListener listener;

	public TLFlashableItem(Context context) {
		super(context);

		// One MATCH_PARENT params object is built per item and reused each time its inner view is
		// added to the holder.
		contentParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, 
			RelativeLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public int getLayoutIdToAdapter() {
		return R.layout.row_flashable;
	}

	@Override
	public ViewElement getViewElementToAdapter(int position, View convertView) {
		FlashViewElement element = new FlashViewElement();

		element.animationView = convertView.findViewById(R.id.flashable_image);
		element.contentHolder = (RelativeLayout) convertView
		    .findViewById(R.id.flashable_content);
		// The inner layout is inflated with no parent; adding it with contentParams makes it fill
		// the holder.
		element.innerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);

		element.contentHolder.addView(element.innerView, contentParams);

		element.childViewElement = getViewElement(position, element.innerView);

		return element;
	}

	@Override
	public View makeViewToAdapter(int position, View convertView,
	    ViewElement element) {

		// This is the only place element is set, so startAnimation needs makeViewToAdapter to have
		// run first, and it flashes whichever view was bound last.
		this.element = (FlashViewElement) element;

		makeView(position, this.element.innerView,
		    this.element.childViewElement);

		return convertView;
	}

	public void startAnimation() {
		startAnimation(null);
	}

	public void startAnimation(Animation.AnimationListener listener) {
		this.listener = listener;
		element.animationView.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtil.fadeOutAnimation(
			FADE_OUT_DURATION);
		animation.setAnimationListener(this);
		element.animationView.startAnimation(animation);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (listener != null) {
			listener.onAnimationStart(animation);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// This item is the animation's own listener, so the overlay is hidden after the fade
		// before the outer listener hears of it.
		element.animationView.setVisibility(View.GONE);

		if (listener != null) {
			listener.onAnimationEnd(animation);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		if (listener != null) {
			listener.onAnimationRepeat(animation);
		}
	}

	/**
	 * ViewElement for TLFlashableItem
	 */
	public class FlashViewElement implements ViewElement {
		public View innerView;
		public View animationView;
		public RelativeLayout contentHolder;
		public ViewElement childViewElement;
	}

}
