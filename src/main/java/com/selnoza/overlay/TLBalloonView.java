/*
 * Balloon container inflated from the balloon layout; the item's contents view goes into
 * contents_holder, and the owning item is kept for getOverlayItem.
 */
package com.selnoza.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.selnoza.R;

public class TLBalloonView extends RelativeLayout {

	private TLOverlayItem overlay;
	private RelativeLayout contentsHolder;
	private LayoutParams contentsParams;

	public TLBalloonView(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.balloon, this, true);

		contentsHolder = (RelativeLayout) findViewById(R.id.contents_holder);
		contentsParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public void setOverlay(TLOverlayItem overlay) {
		this.overlay = overlay;
	}
	
	public TLOverlayItem getOverlayItem() {
		return overlay;
	}
	
	/**
	 * Each call adds another child, and a view that already has a parent cannot be added.
	 */
	public void setContentsView(View view) {
		contentsHolder.addView(view, contentsParams);
	}
}
