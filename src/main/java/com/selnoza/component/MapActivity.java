/*
 * Shows a map centred on a configured location, at zoom level 18, with a marker and an open
 * balloon holding the app name and the address. The action bar gets one Export-type item that,
 * when tapped, adds a my-location layer and pans to the user's first location fix. Location
 * updates are on from onCreate, turned off in onStop and turned back on in onResume. The inner
 * overlay class keeps its own item list and serves it to the balloon overlay base class.
 */
package com.selnoza.component;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.configuration.MobitleConfiguration;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;

import greendroid.app.GDMapActivity;
import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends GDMapActivity {

    private MapView mapView;
    private MyLocationOverlay myLocationOverlay;
    /**
     * Keeps the my-location overlay from being added to the map more than once when the action
     * item is tapped again.
     */
    private boolean overlayAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarContentView(R.layout.map_layout);

        // get configuration
        MobitleApplication app = (MobitleApplication) getApplication();
        MobitleConfiguration configuration = app.getConfiguration();
        MobitleConfiguration.Components.MapComponent mapComponent = configuration.components.map;

        setTitle(mapComponent.title);

        ActionBar actionBar = getActionBar_2();
        // SCREEN blending lightens the action bar background with the configured tint colour.
        actionBar.getBackground().setColorFilter(mapComponent.navigationBarTintColor,
                                                 PorterDuff.Mode.SCREEN);

        addActionBarItem(ActionBarItem.Type.Export);

        FrameLayout layout = getContentView();
        // The background colour is taken from the account component's settings, not the map
        // component's.
        layout.setBackgroundColor(configuration.components.account.mainBackgroundColor);

        mapView = (MapView) findViewById(R.id.maps_view);
        overlayAdded = false;

        // zoom to current location
        myLocationOverlay = new MyLocationOverlay(this, mapView);
        // Starts location updates at once, so a fix may already be known when the user taps the
        // action item.
        myLocationOverlay.enableMyLocation();

        // add location item over-layer
        Drawable defaultMarker = getResources().getDrawable(R.drawable.marker2);
        // A drawable draws nothing until its bounds are set, so the marker needs its intrinsic
        // size here.
        defaultMarker.setBounds(0, 0,
                                defaultMarker.getIntrinsicWidth(),
                                defaultMarker.getIntrinsicHeight());// set
        // bounds is
        // required
        LocationItemizedOverlay hereOverlay = new LocationItemizedOverlay(defaultMarker, mapView);

        // GeoPoint takes microdegrees: latitude 37.5 degrees is passed as 37500000.
        GeoPoint location = new GeoPoint(mapComponent.latitudeE6, mapComponent.longitudeE6);
        OverlayItem overlayItem = new OverlayItem(location, configuration.bundleDisplayName,
                                                  mapComponent.address);
        hereOverlay.addOverlay(overlayItem);
        mapView.getOverlays().add(hereOverlay);
        // Opens the balloon for the only item without waiting for a tap; the item must already be
        // added and populated.
        hereOverlay.displayBalloon();

        // adds zoom control
        mapView.setBuiltInZoomControls(true);
        mapView.displayZoomControls(true);

        // configure map view property
        mapView.getController().setCenter(location);
        // 18 is a street-level zoom, close enough to show the single marker in context.
        mapView.getController().setZoom(18);

    }

    @Override
    protected boolean isRouteDisplayed() {
        // No route is drawn, which MapActivity subclasses must report.
        return false;
    }

    @Override
    public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {

        switch (position) {

        // Position 0 is the single item added in onCreate.
        case 0: {
            // The animation runs after the first fix arrives, or right away if one is already
            // known.
            myLocationOverlay.runOnFirstFix(new Runnable() {
                @Override
                public void run() {
                    mapView.getController().animateTo(myLocationOverlay.getMyLocation());
                }
            });

            if (!overlayAdded)
                mapView.getOverlays().add(myLocationOverlay);

            overlayAdded = true;
        }
            break;

        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (myLocationOverlay != null) {
            myLocationOverlay.enableMyLocation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (myLocationOverlay != null) {
            myLocationOverlay.disableMyLocation();
        }
    }

    /**
     * Holds the marker items in a list and serves them to the base class through size and
     * createItem.
     */
    protected class LocationItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {

        private List<OverlayItem> overlays = new ArrayList<OverlayItem>();

        public LocationItemizedOverlay(Drawable defaultMarker, MapView mapView) {
            // boundCenter moves the marker's bounds so the image is centred on its point.
            super(boundCenter(defaultMarker), mapView);
        }

        @Override
        protected OverlayItem createItem(int i) {
            return overlays.get(i);
        }

        protected boolean displayBalloon() {
            // Simulates a tap on item 0, which makes the base class show that item's balloon.
            return super.onTap(0);
        }

        @Override
        protected boolean onBalloonTap(int index, OverlayItem item) {
            // Returning true consumes taps on the balloon, so tapping it does nothing further.
            return true;
        }

        @Override
        public int size() {
            return overlays.size();
        }

        public void addOverlay(OverlayItem overlay) {
            overlays.add(overlay);
            // populate makes the base class re-read size and createItem; without it a new item
            // would not be drawn.
            populate();
        }

    }

}
