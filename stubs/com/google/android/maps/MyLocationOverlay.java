// Stand-in for the Google Maps v1 add-on's com.google.android.maps.MyLocationOverlay.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;

/**
 * Follows the device position through LocationManager while enabled and draws it as a blue dot.
 * Runnables given to runOnFirstFix run on the thread that delivers the first fix.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {

	private final Context context;
	private final MapView mapView;
	private final ArrayList<Runnable> firstFixRunnables = new ArrayList<Runnable>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Location fix;
	private boolean enabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
		paint.setColor(0xFF2F7FE8);
	}

	/**
	 * Subscribes to every enabled provider; returns false when there is none.
	 */
	public boolean enableMyLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		enabled = false;
		for (String provider : manager.getProviders(true)) {
			manager.requestLocationUpdates(provider, 0, 0, this);
			enabled = true;
		}
		return enabled;
	}

	public void disableMyLocation() {
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		enabled = false;
	}

	public boolean isMyLocationEnabled() {
		return enabled;
	}

	/**
	 * Runs the runnable now if a fix is known, else queues it for the first fix.
	 */
	public boolean runOnFirstFix(Runnable runnable) {
		if (fix != null) {
			runnable.run();
			return true;
		}
		firstFixRunnables.add(runnable);
		return false;
	}

	public GeoPoint getMyLocation() {
		if (fix == null)
			return null;
		return new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6));
	}

	@Override
	public void onLocationChanged(Location location) {
		fix = location;
		ArrayList<Runnable> runnables = new ArrayList<Runnable>(firstFixRunnables);
		firstFixRunnables.clear();
		for (Runnable runnable : runnables)
			runnable.run();
		mapView.invalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!enabled || fix == null)
			return;
		Point p = mapView.getProjection().toPixels(getMyLocation(), null);
		// This stub draws only a fixed 8 dp dot, while the add-on's overlay also draws a circle
		// around the fix that shows its accuracy.
		canvas.drawCircle(p.x, p.y, 8 * context.getResources().getDisplayMetrics().density, paint);
	}
}
