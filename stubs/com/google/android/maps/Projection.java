// Stand-in for the Google Maps v1 add-on's com.google.android.maps.Projection.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between map points and pixels of a MapView.
 */
public interface Projection {

	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
