/*
 * Tests the map list, which the appzone build groups by prefecture, and the map that it opens.
 * list() waits for four rows, a heading and a place row for each of two prefectures. The helpers
 * reach the pin overlay at the front of the MapView's overlays, tap balloons by title and press
 * action bar items. The first test follows one place through location tracking, a lifecycle round
 * trip and the route dialog; the second shows every pin and checks how the pin overlay expands and
 * clears.
 */
package com.selnoza.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.overlay.BalloonOverlayItem;
import com.selnoza.overlay.TLBalloonItemizedOverlay;
import com.selnoza.overlay.TLOverlayItem;
import com.selnoza.widget.TLListLayout;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The appzone build's map list grouped by prefecture, and the multi-pin map. */
public class DPMapAppzoneBuildTest extends AppTestCase {
	static DPMapListActivity list() {
		DPMapListActivity list = fromHome("map");
		ListView rows = ((TLListLayout) list.findViewById(R.id.listview)).getListView();
		waitFor("the places", () -> rows.getChildCount() == 4);
		return list;
	}

	static TLBalloonItemizedOverlay pins(DPMapActivity map) {
		// The pin overlay is at index 0; location tracking adds a MyLocationOverlay at index 1.
		return (TLBalloonItemizedOverlay) ((MapView) map.findViewById(R.id.maps_view)).getOverlays().get(0);
	}

	static void tapBalloon(DPMapActivity map, String title) {
		// Every pin whose balloon text equals title gets a click, so pins with the same title
		// would all be tapped.
		for (TLOverlayItem item : pins(map).getOverlays())
			if (title.equals(((BalloonOverlayItem) item).getText()))
				item.getMainView().performClick();
	}

	static void tapAction(DPMapActivity map, int position) {
		map.getActionBar_2().getItem(position).getItemView().performClick();
	}

	@Test
	public void openAPlaceFollowMyLocationAndFindARoute() {
		DPMapListActivity list = list();
		ListView rows = ((TLListLayout) list.findViewById(R.id.listview)).getListView();
		assertEquals("Tokyo|Main shop|1-1 Marunouchi|Chiyoda-ku|Osaka|Station kiosk|2-2 Umeda|Kita-ku|", MapJobTest.texts(rows));
		// Row 3 is the place row under the second prefecture.
		rows.performItemClick(null, 3, 3);
		ActivityController<DPMapActivity> controller = Robolectric.buildActivity(DPMapActivity.class, nextStarted(list)).setup();
		DPMapActivity map = controller.get();
		MapView view = (MapView) map.findViewById(R.id.maps_view);
		MapJobTest.near(34702485, 135495951, view.getMapCenter());
		assertEquals("Station kiosk|2-2 Umeda Kita-ku|", MapJobTest.texts(view));

		// Action 1 starts location tracking: a toast asks the user to wait and a MyLocationOverlay
		// is added.
		tapAction(map, 1);
		assertEquals(map.getString(R.string.wait_for_receive_location), ShadowToast.getTextOfLatestToast());
		assertTrue(view.getOverlays().get(1) instanceof MyLocationOverlay);
		tapBalloon(map, "Station kiosk");
		// With no location fix yet, tapping the balloon only shows a toast saying that no route is
		// available.
		assertEquals(map.getString(R.string.map_route_unavailable), ShadowToast.getTextOfLatestToast());
		// Each location fix moves the map's centre to that point.
		MapJobTest.fix(map, 35.0, 135.5);
		MapJobTest.near(35000000, 135500000, view.getMapCenter());
		// Tracking goes on once the screen is back from the background.
		controller.pause().stop().restart().start().resume();
		// This fix, made after the restart, becomes the route's start point.
		MapJobTest.fix(map, 35.5, 135.25);

		tapBalloon(map, "Station kiosk");
		AlertDialog route = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(map.getString(R.string.map_route_find), shadowOf(route).getMessage().toString());
		// The route's address takes points as decimal marks, also where the phone writes commas.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			route.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// Runs the work queued on the main looper so the intent from the button has started
			// before it is checked.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			Locale.setDefault(locale);
		}
		Intent browser = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// saddr is the last fix written with six decimals and points despite the German locale,
		// and daddr is the place's position.
		assertEquals("http://maps.google.com/maps?saddr=35.500000,135.250000&daddr=34.702484,135.495956", browser.getDataString());
	}

	@Test
	public void locateShowsEveryPinAndListGoesBack() {
		DPMapListActivity list = list();
		// Action 0 on the list opens a map that holds every place.
		list.getActionBar_2().getItem(0).getItemView().performClick();
		DPMapActivity map = open(nextStarted(list));
		assertEquals(2, pins(map).size());
		MapJobTest.near(35681382, 139766084, ((MapView) map.findViewById(R.id.maps_view)).getMapCenter());
		// The map holds two pins and is centred on the first one, whose balloon starts expanded.
		assertTrue(pins(map).isExpand(pins(map).getOverlays().get(0)));
		// setExpandAll expands the second pin as well.
		pins(map).setExpandAll(true);
		assertTrue(pins(map).isExpand(pins(map).getOverlays().get(1)));
		pins(map).clear();
		// clear removes the pins' views, leaving the MapView with no children.
		assertEquals(0, ((MapView) map.findViewById(R.id.maps_view)).getChildCount());
		assertFalse(map.isFinishing());
		// Action 0 on the map finishes it and returns to the list.
		tapAction(map, 0);
		assertTrue(map.isFinishing());
	}
}
