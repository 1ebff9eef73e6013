// Stand-in for the Google Maps v1 add-on's com.google.android.maps.MapController.
package com.google.android.maps;

/**
 * Moves and zooms its MapView. There is no animation: animateTo jumps to the point.
 */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point, mapView.getZoomLevel());
	}

	public int setZoom(int zoomLevel) {
		zoomLevel = Math.max(1, Math.min(MapView.MAX_ZOOM, zoomLevel));
		mapView.moveTo(mapView.getMapCenter(), zoomLevel);
		return zoomLevel;
	}
}
