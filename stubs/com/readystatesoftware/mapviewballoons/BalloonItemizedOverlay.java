// Stand-in for android-mapviewballoons' com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay.
package com.readystatesoftware.mapviewballoons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

/**
 * An ItemizedOverlay that opens a balloon with the title and snippet of the tapped item above its
 * marker. One balloon view per overlay is added to the MapView and reused; a tap on it calls
 * onBalloonTap.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private final MapView mapView;
	private final Drawable marker;
	private LinearLayout balloonView;
	private TextView titleView;
	private TextView snippetView;
	private int currentIndex;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.marker = defaultMarker;
		this.mapView = mapView;
	}

	/**
	 * Called when the balloon of item index is tapped.
	 */
	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	@Override
	protected final boolean onTap(int index) {
		currentIndex = index;
		Item item = getItem(index);
		for (Overlay overlay : mapView.getOverlays()) {
			if (overlay instanceof BalloonItemizedOverlay && overlay != this)
				((BalloonItemizedOverlay<?>) overlay).hideBalloon();
		}
		if (balloonView == null)
			createBalloonView(mapView.getContext());
		titleView.setText(item.getTitle());
		titleView.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
		snippetView.setText(item.getSnippet());
		snippetView.setVisibility(TextUtils.isEmpty(item.getSnippet()) ? View.GONE : View.VISIBLE);

		// The balloon's bottom centre sits on the top of the marker.
		MapView.LayoutParams params = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), 0, marker.getBounds().top,
				MapView.LayoutParams.BOTTOM_CENTER);
		params.mode = MapView.LayoutParams.MODE_MAP;
		balloonView.setVisibility(View.VISIBLE);
		if (balloonView.getParent() == null)
			mapView.addView(balloonView, params);
		else
			balloonView.setLayoutParams(params);
		mapView.getController().animateTo(item.getPoint());
		return true;
	}

	public void hideBalloon() {
		if (balloonView != null)
			balloonView.setVisibility(View.GONE);
	}

	private void createBalloonView(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (10 * density);
		balloonView = new LinearLayout(context);
		balloonView.setOrientation(LinearLayout.VERTICAL);
		balloonView.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setStroke((int) density, Color.GRAY);
		background.setCornerRadius(6 * density);
		balloonView.setBackgroundDrawable(background);
		titleView = new TextView(context);
		titleView.setTextColor(Color.BLACK);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		snippetView = new TextView(context);
		snippetView.setTextColor(Color.DKGRAY);
		balloonView.addView(titleView);
		balloonView.addView(snippetView);
		// The whole balloon is the tap target and it has no close button, unlike
		// android-mapviewballoons, whose balloon carries a close button that hides it.
		balloonView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBalloonTap(currentIndex, getItem(currentIndex));
			}
		});
	}
}
