/*
 * Shows map entries as balloon markers on a map and focuses one of them. The records come from an
 * intent extra or, if that is absent, from an asynchronous MapFeedRequest whose result returns
 * through setData under TAG_RELOAD. reloadRecord rebuilds the markers, opens the focused entry's
 * balloon and centers the map on it. The export action switches the device-location overlay on and
 * off, and onStop and onResume pause and restore that tracking. Tapping a balloon offers a route
 * from the current location fix to the marker, opened as a maps URL.
 */
package com.selnoza.component;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.app.TLMapActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.overlay.BalloonOverlayItem;
import com.selnoza.overlay.TLBalloonItemizedOverlay;
import com.selnoza.record.MapRecords;
import com.selnoza.request.MapFeedRequest;
import com.selnoza.request.Requestable;
import com.selnoza.util.GeoPointToLocationAdapter;

import greendroid.widget.ActionBarItem;

import java.util.Locale;

public class DPMapActivity extends TLMapActivity implements Requestable, BalloonOverlayItem.OnClickListener {
	
	/**
	 * Passed to runAsyncDialog and checked in setData, so that only the feed response is drawn as
	 * records.
	 */
	private static final int	TAG_RELOAD				= 0;
	
	/**
	 * Both extras are optional: without records the feed is fetched, and without an entry the
	 * first record entry is focused.
	 */
	public static final String	EXTRA_RECORDS			= "DPMapActivity.extra_records";
	public static final String	EXTRA_ENTRY				= "DPMapActivity.extra_entry";
	
	private MobitleConfiguration					configuration;
	private MobitleConfiguration.Components.MapComponent	component;
	private Intent									paramIntent;
	private MapView									mapView;
	private MapRecords								record;
	/**
	 * The entry whose balloon is opened; it is matched by id, not by reference, because it arrives
	 * as a separate serialized extra.
	 */
	private MapRecords.Entry						entry;
	private MyLocationOverlay						myLocationOverlay;
	private TLBalloonItemizedOverlay						overlay;
	// Whether onStop turned tracking off, so that onResume turns it on again.
	private boolean									trackingStopped;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.dp_map_layout);
		configuration = MobitleConfiguration.getInstance();
		component = configuration.components.map;
		paramIntent = getIntent();
		record = (MapRecords)paramIntent.getSerializableExtra(EXTRA_RECORDS);
		entry = (MapRecords.Entry)paramIntent.getSerializableExtra(EXTRA_ENTRY);
		
		setTitle(component.title);
		addActionBarItem(ActionBarItem.Type.List,R.id.action_bar_list);
		addActionBarItem(ActionBarItem.Type.Export,R.id.action_bar_export);
		
		mapView = (MapView)findViewById(R.id.maps_view);
		myLocationOverlay = new MyLocationOverlay(this,mapView);
		Drawable pin = getResources().getDrawable(R.drawable.map_pin_red);
		// Marker bounds are offsets from the item's map point, so with top -35 and bottom 4 the
		// pin image sits mostly above the point it marks.
		pin.setBounds(-6, -35, 25, 4);
		overlay = new TLBalloonItemizedOverlay(pin,mapView);
		overlay.setHideOnTap(true);
		overlay.setIsToggleBalloon(true);
		mapView.getOverlays().add(overlay);
		mapView.setBuiltInZoomControls(true);
		mapView.displayZoomControls(true);
		mapView.getController().setZoom(18);
		
		reloadOverlays();
		
	}
	
	/**
	 * A null record means no extra was given, so the feed is requested behind a progress dialog
	 * and drawn later in setData; otherwise drawing happens at once.
	 */
	private void reloadOverlays() {
		if(record == null) {
			MapFeedRequest request = new MapFeedRequest(this);
			request.runAsyncDialog(this,TAG_RELOAD);
		} else {
			reloadRecord(record);
		}
	}
	
	/**
	 * Clears the markers first, so calling this again replaces the markers instead of adding to
	 * them. An empty entry array leaves the map blank and the focused entry null. If no record
	 * entry shares the focused id, no balloon opens and the center stays where it was.
	 */
	private void reloadRecord(MapRecords record) {
		
		this.record = record;
		
		overlay.clear();
		
		if(entry == null) {
			if(record.entry.length > 0) {
				entry = record.entry[0];
			}
		}
		
		for(MapRecords.Entry recordEntry : record.entry) {
			// Each item is tagged with its entry and reports taps to this activity's onClick.
			BalloonOverlayItem item = new BalloonOverlayItem(this,recordEntry.getGeoPoint(),recordEntry.title,recordEntry.address1 + " " + recordEntry.address2);
			item.setOnClickListener(this);
			item.setTag(recordEntry);
			overlay.addOverlay(item);
			// The focused entry's id must be non-null here, since it is the receiver of equals.
			if(entry != null && entry.id.equals(recordEntry.id)) {
				overlay.showBalloon(item);
				mapView.getController().setCenter(entry.getGeoPoint());
			}
		}
		
	}
	
	public void setData(int tag, Object data) {
		if(tag == TAG_RELOAD) {
			reloadRecord((MapRecords)data);
		}
	}
	
	/**
	 * After a failed fetch the map keeps no markers; only an alert is shown.
	 */
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName,R.string.request_failed);
	}
	
	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		int id = item.getItemId();
		// The export action toggles tracking: the first press enables it, and the next press
		// disables it.
		if(id == R.id.action_bar_export) {
			if(!myLocationOverlay.isMyLocationEnabled()) {
				myLocationOverlay.enableMyLocation();
				// The runnable runs once the first location fix arrives, and zooms and pans the
				// map to that fix.
				myLocationOverlay.runOnFirstFix(new Runnable() {
					public void run() {
						mapView.getController().setZoom(18);
						mapView.getController().animateTo(myLocationOverlay.getMyLocation());
					}
				});
				// The overlay is kept in the list when tracking is disabled, so this check stops
				// repeated toggles from adding it twice.
				if(!mapView.getOverlays().contains(myLocationOverlay)) {
					mapView.getOverlays().add(myLocationOverlay);
				}
				TLUtility.showToast(this, R.string.wait_for_receive_location, Toast.LENGTH_SHORT);
			} else {
				myLocationOverlay.disableMyLocation();
				// Redraws so the location marker disappears now rather than on the next map
				// movement.
				mapView.invalidate();
				TLUtility.showToast(this, R.string.cancel_receive_location, Toast.LENGTH_SHORT);
			}
		} else if(id == R.id.action_bar_list) {
			finish();
		}
		// Returns true for every item, so the click counts as handled.
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(myLocationOverlay != null && trackingStopped) {
			myLocationOverlay.enableMyLocation();
			trackingStopped = false;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(myLocationOverlay != null) {
			trackingStopped = myLocationOverlay.isMyLocationEnabled();
			myLocationOverlay.disableMyLocation();
		}
	}
	
	/**
	 * Required by MapActivity; no route is drawn on this map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	public void onClick(final BalloonOverlayItem item) {
		// Enabling here leaves tracking on, but getMyLocation returns only a fix that already
		// exists, so the first tap often gets null and shows the toast.
		myLocationOverlay.enableMyLocation();
		final GeoPoint myPoint = myLocationOverlay.getMyLocation();
		
		if(myPoint != null) {
			TLUtility.simpleAlert(this, configuration.bundleDisplayName,
					getString(R.string.map_route_find),
					R.string.map_route_cancel, R.string.map_route_confirm, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// Only BUTTON2 starts the route; the other button just closes the
							// alert.
							if(which == DialogInterface.BUTTON2) {
								Location myLocation = new GeoPointToLocationAdapter(myPoint);
								Location location = new GeoPointToLocationAdapter(item.getPoint());
								
								// Locale.US keeps a decimal point in %f, for example 35.681236
								// rather than 35,681236, which would break the comma-separated
								// coordinate pair.
								String url = String.format(Locale.US, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f",
										myLocation.getLatitude(), myLocation.getLongitude(),
										location.getLatitude(), location.getLongitude());
								
								Intent intent = new Intent(Intent.ACTION_VIEW, 
										Uri.parse(url));
								startActivity(intent);
							}
						}
					});
		} else {
			TLUtility.showToast(this, R.string.map_route_unavailable, Toast.LENGTH_SHORT);
		}
	}
	
}
