// Stand-in for the Google Maps v1 add-on's com.google.android.maps.MapActivity (minimal).
package com.google.android.maps;

public abstract class MapActivity extends android.app.Activity {
	protected abstract boolean isRouteDisplayed();
}
