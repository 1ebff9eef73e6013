/*
 * Puts one balloon pin on a map for each child app that has a latitude and longitude. onCreate
 * builds the overlay once and centres the map on the first located app. onResume refreshes each
 * pin's star from AppSession. Items are created with this activity as their click listener, and
 * onAppClick only closes the balloon.
 */
package com.selnoza.component;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.maps.MapView;
import com.selnoza.R;
import com.selnoza.app.TLMapActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.overlay.AppOverlayItem;
import com.selnoza.overlay.TLBalloonItemizedOverlay;
import com.selnoza.overlay.TLOverlayItem;
import com.selnoza.util.AppSession;

/**
 * Franchise tab with one pin per located child app. Its balloon opens the app or stars it.
 */
public class AppMapActivity extends TLMapActivity implements AppOverlayItem.OnAppClickListener {

	private AppSession session;
	private MapView mapView;
	private TLBalloonItemizedOverlay overlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.map_layout);

		MobitleConfiguration configuration = MobitleConfiguration.getInstance();
		session = new AppSession(this);
		setTitle(R.string.appmap);

		mapView = (MapView) findViewById(R.id.maps_view);
		Drawable pin = getResources().getDrawable(R.drawable.map_pin_red);
		// Same pin and anchor as DPMapActivity.
		pin.setBounds(-6, -35, 25, 4);
		overlay = new TLBalloonItemizedOverlay(pin, mapView);
		overlay.setHideOnTap(true);
		overlay.setIsToggleBalloon(true);
		mapView.getOverlays().add(overlay);
		mapView.setBuiltInZoomControls(true);
		mapView.displayZoomControls(true);
		// Starting zoom; the centre is set below from the first pin.
		mapView.getController().setZoom(12);

		if (configuration.childs != null) {
			for (MobitleConfiguration.ChildApps app : configuration.childs) {
				// Apps without a location have no place on the map.
				if (app.lat != null && app.lng != null) {
					AppOverlayItem item = new AppOverlayItem(this, app.lat, app.lng,
							app.icon72, app.title, app.appId, app.requestSecret);
					item.setOnAppClickListener(this);
					// Only the first located app moves the centre. With none, the map keeps its
					// default centre.
					if (overlay.isEmpty())
						mapView.getController().setCenter(item.getPoint());
					overlay.addOverlay(item);
				}
			}
		}
	}

	/**
	 * Stars are refreshed on every visit, since the other tabs may have changed the favourites.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Every overlay item was added as an AppOverlayItem in onCreate, so the cast holds.
		for (TLOverlayItem item : overlay.getOverlays()) {
			AppOverlayItem app = (AppOverlayItem) item;
			app.fillStar(session.contains(app.appId));
		}
	}

	/**
	 * The item itself opens the app; its balloon is closed so the map is clear on return.
	 */
	public void onAppClick(AppOverlayItem item) {
		overlay.hideBalloon(item);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
