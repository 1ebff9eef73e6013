/*
 * Drives the map screen from home and checks that it first centres on the shop at zoom 18, with
 * only the shop's name and address visible. It then checks that the first action-bar item adds a
 * my-location overlay that follows GPS fixes. texts flattens what is visible on screen, fix feeds
 * a location through Robolectric's location manager, and near compares points in microdegrees.
 */
package com.selnoza.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.selnoza.AppTestCase;
import com.selnoza.R;

import org.junit.Test;

public class MapJobTest extends AppTestCase {
	/** The texts of the visible views under v, in order. */
	static String texts(View v) {
		// A view that isn't visible adds nothing and its children are skipped too, so a hidden
		// subtree drops out entirely.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// Each TextView's text ends with a bar, so two texts read as "a|b|".
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		String s = "";
		// The instanceof check sits in the loop condition, so a plain View that is neither text
		// nor group ends with an empty string instead of failing a cast.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** A location fix from the GPS provider, delivered to the listeners as the system would. */
	static void fix(Context context, double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// simulateLocation hands the fix to whatever listeners are registered with the location
		// manager, which is how the my-location overlay receives it.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		waitFor("the fix", () -> true);
	}

	static void near(int expectedLat, int expectedLng, GeoPoint p) {
		// Both coordinates are in microdegrees and must be within 9 of the expected ones; the
		// point's own text is the failure message.
		assertTrue(p.toString(), Math.abs(p.getLatitudeE6() - expectedLat) < 10 && Math.abs(p.getLongitudeE6() - expectedLng) < 10);
	}

	@Test
	public void showsTheShopThenFollowsMyLocation() {
		MapActivity map = fromHome("map");
		MapView view = (MapView) map.findViewById(R.id.maps_view);
		near(35681382, 139766084, view.getMapCenter());
		assertEquals(18, view.getZoomLevel());
		assertEquals("Demo Cafe|1-1 Marunouchi, Tokyo|", texts(view));

		// The overlay added by this item must be the last in the list, after those already on the
		// map.
		map.getActionBar_2().getItem(0).getItemView().performClick();
		assertTrue(view.getOverlays().get(view.getOverlays().size() - 1) instanceof MyLocationOverlay);
		// The fix is given in degrees, so 35.0 and 135.5 are checked below as 35000000 and
		// 135500000 microdegrees.
		fix(map, 35.0, 135.5);
		near(35000000, 135500000, view.getMapCenter());
	}
}
