/*
 * Lists the configured child apps whose title contains the search keyword, starring those that
 * AppSession already holds. reload rebuilds the whole list from configuration.childs on every
 * resume and after each search. A star tap writes to AppSession at once, and the favourite and map
 * tabs read it when they resume. A tap on a row goes through openApp.
 */
package com.selnoza.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.adapter.item.AppItem;
import com.selnoza.adapter.item.TLItem;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.request.IconSplashRefreshRequest;
import com.selnoza.request.Requestable;
import com.selnoza.util.AppSession;
import com.selnoza.widget.InputBar;
import com.selnoza.widget.SearchInputBar;
import com.selnoza.widget.TLListLayout;

/**
 * Franchise tab listing the child apps, filtered by the search bar. The star adds or removes an
 * app in the favourites; a tap opens the app.
 */
public class AppListActivity extends TLActivity implements TLListLayout.OnItemClickListener,
		AppItem.OnStarClickListener, InputBar.OnClickListener {

	private MobitleConfiguration configuration;
	private AppSession session;
	private TLListLayout listView;
	/**
	 * Kept trimmed and lower-cased. The empty start value matches every title.
	 */
	private String keyword = "";

	/**
	 * Loads the child app's configuration, icon and splash, then opens it without the icon, as a
	 * tap on its map marker does.
	 */
	static void openApp(final Activity activity, String appId, String requestSecret) {
		// ShowcaseLauncherActivity is started only from setData, so a failed request leaves the
		// user on this screen with an alert. The request runs with tag 0 and the app_loading
		// dialog text.
		new IconSplashRefreshRequest(activity, (MobitleApplication) activity.getApplication(),
				appId, requestSecret).runAsyncDialog(new Requestable() {
			public void setData(int tag, Object data) {
				Intent intent = new Intent(activity, ShowcaseLauncherActivity.class);
				intent.putExtra(ShowcaseLauncherActivity.EXTRA_SHOW_ICON, false);
				activity.startActivity(intent);
			}

			public void setException(int tag, Exception e) {
				e.printStackTrace();
				TLUtility.simpleAlert(activity, null, R.string.request_failed);
			}
		}, 0, R.string.app_loading);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.app_list_layout);

		configuration = MobitleConfiguration.getInstance();
		session = new AppSession(this);
		setTitle(R.string.applist);

		SearchInputBar inputBar = (SearchInputBar) findViewById(R.id.app_list_input);
		inputBar.setOnClickListener(this);
		listView = (TLListLayout) findViewById(R.id.app_list_list);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Rebuilt on every visit, since the other tabs may have changed the favourites.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		reload();
	}

	private void reload() {
		listView.clear();
		// With no child apps the list stays empty.
		if (configuration.childs != null) {
			for (MobitleConfiguration.ChildApps app : configuration.childs) {
				// A case-insensitive substring match: keyword "cafe" keeps a title "Main Cafe".
				// String.valueOf turns a null title into "null" rather than failing.
				if (String.valueOf(app.title).toLowerCase().contains(keyword)) {
					AppItem item = new AppItem(this, app.appId, app.icon72, app.title, app.requestSecret);
					item.setIsChecked(session.contains(app.appId));
					item.setOnStarClickListener(this);
					listView.addItem(item);
				}
			}
		}
		listView.notifyDataSetChanged();
	}

	public void onConfirmClick(View v, String message) {
		keyword = message.trim().toLowerCase();
		reload();
	}

	/**
	 * isChecked is read before it is flipped, so a checked item is removed and an unchecked one is
	 * added; the star then flips to match.
	 */
	public void onStarClick(AppItem item) {
		if (item.isChecked)
			session.removeApp(item.appId);
		else
			session.addApp(new AppSession.AppInfo(item.appId, item.iconURL, item.title, item.requestSecret));
		item.setIsChecked(!item.isChecked);
	}

	public boolean onItemClick(View view, int position, long id, TLItem item) {
		AppItem app = (AppItem) item;
		openApp(this, app.appId, app.requestSecret);
		return true;
	}
}
