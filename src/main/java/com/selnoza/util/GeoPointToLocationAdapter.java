/*
 * Presents a map GeoPoint as an Android Location, with provider name "GeoPoint", so it can be
 * passed wherever a Location is expected.
 */
package com.selnoza.util;

import android.location.Location;

import com.google.android.maps.GeoPoint;

public class GeoPointToLocationAdapter extends Location {

    public GeoPointToLocationAdapter(GeoPoint point) {
        // The reverse of LocationToGeoPointAdapter: microdegrees back to degrees, e.g. 37500000
        // becomes 37.5.
        super("GeoPoint");
        setLatitude(point.getLatitudeE6() / 1E6);
        setLongitude(point.getLongitudeE6() / 1E6);
    }

}
