/*
 * Turns a Location into a GeoPoint by scaling degrees to whole microdegrees, so 37.5 becomes
 * 37500000.
 */
package com.selnoza.util;

import android.location.Location;

import com.google.android.maps.GeoPoint;

public class LocationToGeoPointAdapter extends GeoPoint {

    public LocationToGeoPointAdapter(Location location) {
        super((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
    }

}
