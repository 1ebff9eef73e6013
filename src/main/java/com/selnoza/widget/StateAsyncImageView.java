/*
 * Shows one of two stacked image views, one per State, so a caller can load separate images for
 * the normal and pushed looks and switch between them. State maps each constant to a child view id
 * and looks that view up, and setState makes only the chosen child visible.
 */
package com.selnoza.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selnoza.R;

public class StateAsyncImageView extends LinearLayout {

	public StateAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StateAsyncImageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.state_image_view, StateAsyncImageView.this, true);
	}
	
	public void setStateDefaultImageResource(State state, int defaultResourceId) {
		state.toAsyncImageView(this).setDefaultImageResource(defaultResourceId);
	}
	
	public void setStateUrl(State state, String url) {
		// A null or empty URL leaves the view's current image untouched.
		if(TextUtils.isEmpty(url)){
			return;
		}
		state.toAsyncImageView(this).setUrl(url);
	}
	
	public void setState(State state) {		
		// Both children are looked up on every call, so the inflated layout must contain both ids
		// or the lookup yields null.
		TLAsyncImageView normalImage = State.NORMAL.toAsyncImageView(this);
		TLAsyncImageView pushedImage = State.PUSHED.toAsyncImageView(this);
		
		switch (state) {
		case NORMAL:
			normalImage.setVisibility(View.VISIBLE);
			pushedImage.setVisibility(View.GONE);
			break;
		case PUSHED:
			normalImage.setVisibility(View.GONE);
			pushedImage.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	public enum State {
		NORMAL, 
		PUSHED;
		
		public int toResourceId() {
			int resourceId = R.id.state_image_normal;
			
			switch (this) {
			case NORMAL:
				resourceId = R.id.state_image_normal;
				break;
			case PUSHED:
				resourceId = R.id.state_image_pushed;
				break;
			default:
				resourceId = R.id.state_image_normal;
				break;
			}
			
			return resourceId;
		}
		
		public TLAsyncImageView toAsyncImageView(View parent) {
			// parent must hold a TLAsyncImageView under the mapped id; a different view type there
			// fails the cast.
			return (TLAsyncImageView) parent.findViewById(toResourceId());
		}
	}
}
