/*
 * Balloon marker that shows a name, an optional description, and an indicator whose visibility the
 * caller sets. Clicks on the whole view reach the item's own OnClickListener, which is attached to
 * the view only while one is set.
 */
package com.selnoza.overlay;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.selnoza.R;
import com.selnoza.util.LocationToGeoPointAdapter;

public class BalloonOverlayItem extends TLOverlayItem implements android.view.View.OnClickListener {

	public static interface OnClickListener {
		public void onClick(BalloonOverlayItem item);
	}
	
	private TextView nameText;
	private TextView descText;
	private ImageView indicator;
	
	private String text;
	private String description;
	private OnClickListener listener;
	
	/**
	 * Wraps the Location as a GeoPoint and leaves the text null, so getText returns null.
	 */
	public BalloonOverlayItem(Context context, Location location) {
		this(context, new LocationToGeoPointAdapter(location), null);
	}
	
	public BalloonOverlayItem(Context context, GeoPoint geoPoint, String text) {
		this(context, geoPoint, text, null);
	}

	public BalloonOverlayItem(Context context, GeoPoint geoPoint, String text, String description) {
		super(context, geoPoint);
		
		nameText = (TextView) findViewById(R.id.name);
		descText = (TextView) findViewById(R.id.description);
		indicator = (ImageView) findViewById(R.id.indicator);
	
		this.text = text;
		nameText.setText(text);

		// Only a non-empty description makes descText visible; otherwise its visibility is left as
		// the layout sets it.
		if (!TextUtils.isEmpty(description)) {
			descText.setVisibility(View.VISIBLE);
			descText.setText(description);
		}
	}
	
	public void setIndicatorVisibility(int visibility) {
		indicator.setVisibility(visibility);
	}
	
	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
		// A null listener also detaches this item from the main view.
		if (listener != null)
			getMainView().setOnClickListener(this);
		else 
			getMainView().setOnClickListener(null);
	}
	
	public String getText() {
		return text;
	}

	@Override
	public int getY() {
		return -40;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.overlay_balloon;
	}

	@Override
	public void onClick(View v) {
		if (listener != null)
			listener.onClick(this);
	}
	
	
	
}
