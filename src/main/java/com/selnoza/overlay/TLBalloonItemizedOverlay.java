/*
 * Item overlay that shows a TLBalloonView over a marker when the marker is tapped or when
 * expand-all is on, and hides balloons on map taps or marker taps according to its flags.
 * ItemizedOverlay reads the items in overlays through size and createItem, so each change to that
 * list is followed by populate. shownBalloons records which items have a visible balloon, and
 * onTouchEvent compares the down and up positions to tell a tap from a drag.
 */
package com.selnoza.overlay;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the items and one balloon view per item. Hidden balloons are set to GONE and kept in
 * balloonCache for reuse rather than removed from the MapView, until clear() removes them.
 */
public class TLBalloonItemizedOverlay extends ItemizedOverlay<TLOverlayItem> {

	/**
	 * Largest movement in pixels between down and up that still counts as a tap.
	 */
	private static final int TAP_MIN_DISTANCE = 10;
	
	private boolean isHideOnTap = false;
	private boolean isHideOnTapBalloon = false;
	/**
	 * When true, addOverlay shows a balloon for each new item straight away.
	 */
	private boolean isExpand;
	/**
	 * When true, a tap on an item whose balloon is shown hides it; when false, the tap shows it
	 * again.
	 */
	private boolean isToggleBalloon = true;
	
	private boolean actionDown;
	private boolean actionUp;
	
	private float downX;
	private float downY;
	
	private MapView mapView;
	private List<TLOverlayItem> overlays = Collections.synchronizedList(new ArrayList<TLOverlayItem>());
	private Map<TLOverlayItem, TLBalloonView> shownBalloons = Collections.synchronizedMap(new HashMap<TLOverlayItem, TLBalloonView>());
	private Map<TLOverlayItem, TLBalloonView> balloonCache = Collections.synchronizedMap(new HashMap<TLOverlayItem, TLBalloonView>());
	private MapController mapController;
	
	public TLBalloonItemizedOverlay(Drawable drawable, MapView mapView) {
		super(drawable);
		this.mapView = mapView;
		this.mapController = mapView.getController();
	}

	@Override
	protected TLOverlayItem createItem(int i) {
		return overlays.get(i);
	}

	@Override
	public int size() {
		return overlays.size();
	}

	public List<TLOverlayItem> getOverlays() {
		return overlays;
	}

	public void addOverlay(TLOverlayItem overlay) {
		overlays.add(overlay);
		if (isExpand)
			showBalloon(overlay);
		// Lets ItemizedOverlay see the new item; when isExpand is set, showBalloon has already
		// called it once through drawFirst.
		populate();
	}

	public void clear() {
		// Must run before overlays.clear, since it walks overlays to find the shown balloons.
		hideAllBalloons();
		overlays.clear();
		shownBalloons.clear();
		// Hidden balloons are only GONE, so each cached view is still a MapView child and has to
		// be removed here.
		for (TLBalloonView balloon : balloonCache.values())
			mapView.removeView(balloon);
		balloonCache.clear();
	}

	public void setHideOnTapBalloon(boolean isHide) {
		this.isHideOnTapBalloon = isHide;
	}
	
	public void setIsToggleBalloon(boolean isToggleBalloon) {
		this.isToggleBalloon = isToggleBalloon;
	}
	
	public boolean isEmpty() {
		return overlays.isEmpty();
	}
	
	public void setHideOnTap(boolean isHide) {
		this.isHideOnTap = isHide;
	}
	
	public void setExpandAll(boolean isExpand){
		this.isExpand = isExpand;
		if (isExpand)
			showAllBalloons();
	}

	public void showBalloon(TLOverlayItem overlay) {
		final GeoPoint geoPoint = overlay.getPoint();
		
		boolean recycled = false;
		TLBalloonView balloon = balloonCache.get(overlay);
		
		// MODE_MAP anchors the balloon to the item's point so it moves with the map; the gravity
		// sets the balloon's bottom center on that point, shifted by getX and getY.
		MapView.LayoutParams mapLayoutParams = new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				geoPoint, overlay.getX(), overlay.getY(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mapLayoutParams.mode = MapView.LayoutParams.MODE_MAP;

		if (balloon == null) {
			balloon = new TLBalloonView(mapView.getContext());
			balloonCache.put(overlay, balloon);
			
			// The item's contents view is added only here, once per cached balloon.
			balloon.setOverlay(overlay);
			balloon.setContentsView(overlay.getContentsView());
		} else {
			recycled = true;
		}

		balloon.setVisibility(View.VISIBLE);
		balloon.bringToFront();
		// A cached balloon is already a MapView child, so only its layout params are refreshed.
		if (recycled) {
			balloon.setLayoutParams(mapLayoutParams);
		} else {
			mapView.addView(balloon, mapLayoutParams);
		}
		
		shownBalloons.put(overlay, balloon);
		// Moves the item to index 0, which changes the indexes that onTap receives later.
		drawFirst(overlay);
	}
	
	public void showAllBalloons() {
		// A copy, because showBalloon moves each item to the front of overlays.
		for (TLOverlayItem overlay : new ArrayList<TLOverlayItem>(overlays)) {
			showBalloon(overlay);
		}
	}

	public void hideBalloon(TLOverlayItem overlay) {
		TLBalloonView balloon = shownBalloons.get(overlay);
		if (balloon != null) {
			balloon.setVisibility(View.GONE);
			shownBalloons.remove(overlay);
		}
	}
	
	public boolean isExpand(TLOverlayItem overlay) {
		return shownBalloons.containsKey(overlay);
	}

	public void hideAllBalloons() {
		for (TLOverlayItem overlay : overlays) {
			hideBalloon(overlay);
		}
	}
	
	private void drawFirst(TLOverlayItem item) {
		overlays.remove(item);
		overlays.add(0, item);
		populate();
	}
	
	@Override
	protected boolean onTap(int index) {
		TLOverlayItem overlay = createItem(index);

		if (isHideOnTapBalloon)
			hideAllBalloons();
		
		// With isHideOnTapBalloon set, every balloon was just hidden, so this always shows the
		// tapped one.
		if (isToggleBalloon && isExpand(overlay)) {
			hideBalloon(overlay);
		} else {
			showBalloon(overlay);
		}
		GeoPoint overlayPoint = overlay.getPoint();
		mapController.animateTo(overlayPoint);
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float deltaX = event.getX() - downX;
			float deltaY = event.getY() - downY;
			// Example: a down at (100, 100) and an up at (106, 108) give sqrt(36 + 64) = 10, which
			// counts as a tap; an up at (110, 108) gives about 12.8 and counts as a drag.
			double distance = Math.sqrt(Math.pow(deltaX, 2.0) + Math.pow(deltaY, 2.0));
			if (isHideOnTap && distance <= TAP_MIN_DISTANCE) {
				hideAllBalloons();
			}
		}
		// Always returns false, so the map still handles the gesture.
		return false;
	}
}
