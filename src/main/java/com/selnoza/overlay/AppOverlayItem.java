/*
 * Map marker for an app: it shows the app's icon from iconURL, its title, and a star that toggles
 * the app in AppSession. A tap on the main view first notifies the optional OnAppClickListener. It
 * then runs an IconSplashRefreshRequest with this item as its Requestable. setData opens
 * ShowcaseLauncherActivity when the request succeeds, and setException shows an alert when it
 * fails.
 */
package com.selnoza.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.component.ShowcaseLauncherActivity;
import com.selnoza.request.IconSplashRefreshRequest;
import com.selnoza.request.Requestable;
import com.selnoza.util.AppSession;
import com.selnoza.widget.TLAsyncImageView;

public class AppOverlayItem extends TLOverlayItem implements View.OnClickListener, Requestable {

	/**
	 * Tag passed to runAsyncDialog and matched in setData; it is the only request this item
	 * starts.
	 */
	private static final int TAG_CONTENTS_CLICK = 0;

	private TLAsyncImageView imageView;
	private TextView contentsView;

	private ImageView star;
	
	public String appId;
	public String iconURL;
	public String title;
	public String requestSecret;

	private OnAppClickListener listener;
	/**
	 * Mirrors the star's drawable, not what AppSession holds. It starts false, so a caller showing
	 * an app already saved must call fillStar(true) first, or the first star tap adds the app
	 * again instead of removing it.
	 */
	private boolean isFilled = false;

	public AppOverlayItem(Context context, GeoPoint geoPoint, String iconURL, String title, String appId, String requestSecret) {
		super(context, geoPoint);
		this.iconURL = iconURL;
		this.title = title;
		this.appId = appId;
		this.requestSecret = requestSecret;
		
		imageView = (TLAsyncImageView) findViewById(R.id.overlay_app_icon);
		contentsView = (TextView) findViewById(R.id.overlay_app_text);

		star = (ImageView) findViewById(R.id.star); 
		
		imageView.setImageResource(R.drawable.default_image);
		imageView.setUrl(iconURL);
		contentsView.setText(title);

		// Both views route to onClick, which tells them apart by identity.
		getMainView().setOnClickListener(this);
		star.setOnClickListener(this);
	}

	public AppOverlayItem(Context context, int latitude, int longitude, String iconURL, String title, String appId, String requestSecret) {
		this(context, new GeoPoint(latitude, longitude), iconURL, title, appId, requestSecret);
	}

	public static interface OnAppClickListener {
		public void onAppClick(AppOverlayItem overlay);
	}

	public void setOnAppClickListener(OnAppClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getLayoutId() {
		return R.layout.overlay_app;
	}
	
	/**
	 * Changes only the drawable and isFilled; the AppSession update is done by onClick.
	 */
	public void fillStar(boolean enable) {
		isFilled = enable;
		
		if (enable) {
			star.setImageResource(R.drawable.icon_favorite_touch);
		} else {
			star.setImageResource(R.drawable.icon_favorite);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == getMainView()) {
			Log.d("=====", "null?:::"+listener);
			if (listener != null)
				listener.onAppClick(this);
			
			// The cast needs this item to have been built with an Activity context, and the weak
			// reference in TLOverlayItem must still hold it.
			Activity activity = (Activity) getContext();
			MobitleApplication ma = (MobitleApplication) activity.getApplication();
			final IconSplashRefreshRequest request = new IconSplashRefreshRequest(getContext(), ma, appId, requestSecret);
			request.runAsyncDialog(this, TAG_CONTENTS_CLICK, R.string.app_loading);
			
		} else if (v == star) {
			AppSession session = new AppSession(getContext());
			if (isFilled)
				session.removeApp(appId);
			else 
				session.addApp(new AppSession.AppInfo(appId, iconURL, title, requestSecret));
				
			// Flipped after the session change, so isFilled matches what was just written.
			fillStar(!isFilled);
		}
	}

	@Override
	public void setData(int tag, Object data) {
		// Any other tag is ignored.
		switch (tag) {
		case TAG_CONTENTS_CLICK:
			Intent intent = new Intent(getContext(), ShowcaseLauncherActivity.class);
			intent.putExtra("ShowcaseLauncherActivity.extra_show_icon", false);
			getContext().startActivity(intent);
			break;
		}
	}

	@Override
	public void setException(int tag, Exception e) {
		// The same alert is shown for every tag and exception; e is not inspected.
		TLUtility.simpleAlert(getContext(), null, R.string.request_failed);
	}
}
