/*
 * Shows the apps saved as favourites in AppSession as pages of icons with a circle indicator. The
 * pages are refilled in onResume rather than onCreate, and the empty view is toggled from the same
 * list. A tap hands the icon's app id and secret to AppListActivity.openApp, the same path the
 * list tab uses.
 */
package com.selnoza.component;

import android.os.Bundle;
import android.view.View;

import com.selnoza.R;
import com.selnoza.app.TLActivity;
import com.selnoza.util.AppSession;
import com.selnoza.widget.AppIconView;
import com.selnoza.widget.AppViewFlow;

import org.taptwo.android.widget.CircleFlowIndicator;

import java.util.List;

/**
 * Franchise tab paging the favourite child apps as icon tables; a tap opens the app. The empty
 * view shows while there are no favourites.
 */
public class AppFavoriteActivity extends TLActivity implements AppViewFlow.OnAppClickListener {

	private AppSession session;
	private AppViewFlow viewFlow;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.app_favorite_layout);

		session = new AppSession(this);
		setTitle(R.string.app_favorite);

		viewFlow = (AppViewFlow) findViewById(R.id.app_favorite_viewflow);
		viewFlow.setFlowIndicator((CircleFlowIndicator) findViewById(R.id.viewflowindic));
		viewFlow.setOnAppClickListener(this);
		emptyView = findViewById(R.id.app_favorite_empty);
	}

	/**
	 * Rebuilt on every visit, since the other tabs may have changed the favourites.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared first, so favourites removed elsewhere do not stay on a page.
		viewFlow.clear();
		List<AppSession.AppInfo> apps = session.getApps();
		for (AppSession.AppInfo app : apps) {
			viewFlow.addApp(app.appId, app.iconURL, app.title, app.requestSecret);
		}
		viewFlow.notifyDataSetChanged();
		// Shown only when the session holds no apps.
		emptyView.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
	}

	public void onAppClick(AppIconView iconView) {
		AppListActivity.openApp(this, iconView.getAppId(), iconView.getRequestSecret());
	}
}
