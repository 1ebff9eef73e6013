// Stand-in for the Google Maps v1 add-on's com.google.android.maps.OverlayItem.
package com.google.android.maps;

/**
 * One marker of an ItemizedOverlay. Items keep identity equality, as callers use them as map keys.
 */
public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
