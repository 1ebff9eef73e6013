/*
 * Launch screen that chooses between the showcase and a configured app and hands the choice to a
 * background request. Without an app id, which happens only when the intent has none and the build
 * is a showcase, an issue request runs and its result opens ShowcaseActivity. Otherwise a refresh
 * request for that app id and secret runs, and its result goes to launchApp. launchApp opens the
 * root screen through the navigator, connects the push service and finishes. Results arrive
 * through setData and failures through setException, each carrying the tag passed to runThread.
 */
package com.selnoza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.selnoza.component.ShowcaseActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.MobitleConfiguration.AppType;
import com.selnoza.record.IssueRecords;
import com.selnoza.request.IssueApplicationRefreshRequest;
import com.selnoza.request.IssueRequest;
import com.selnoza.request.Requestable;
import com.selnoza.service.MobitlePushService;
import com.selnoza.service.ServiceUtils;
import com.selnoza.util.GlobalSession;

public class RootActivity extends Activity implements Requestable {
	
	/* =============================================
	 * constant
	 * ============================================= */
	public static final String TAG = "SAMPLEAPP";
	/**
	 * Tags passed to runThread and handed back to setData to tell the two requests apart.
	 */
	private static final int TAG_ISSUE_MOVE_SHOWCASE = 0;
	private static final int TAG_ISSUE_LAUNCH_APP = 1;
	public static final String EXTRA_APP_ID = "RootActivity.extra_app_id";
	public static final String EXTRA_APP_SECRET = "RootActivity.extra_app_secret";
	public static final String BUNDLE_PUSH_MSG_ID = "RootActivity.bundle_push_msg_id";

	/* =============================================
	 * attribute
	 * ============================================= */
	private MobitleApplication application;
	private MobitleConfiguration configuration;
	private Resources resource;
	private String appId;
	private String appSecret;
	private Intent paramIntent;
	private boolean isShowcase;
	private boolean isAppzone;
	
	/* =============================================
	 * override
	 * ============================================= */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initialize
		application = (MobitleApplication)getApplication();
		configuration = MobitleConfiguration.getInstance();
		paramIntent = getIntent();
		resource = this.getResources();
		isShowcase = resource.getBoolean(R.bool.showcase);
		isAppzone = resource.getBoolean(R.bool.appzone);
		appId = paramIntent.getStringExtra(EXTRA_APP_ID);
		appSecret = paramIntent.getStringExtra(EXTRA_APP_SECRET);

		// Non-showcase builds fall back to the app id resource.
		if (appId == null && !isShowcase){
			appId = getString(R.string.app_id);
		}

		// Runs full screen while the request is in progress.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.root_layout);
		
		if (appId == null) {
			IssueRequest issueRequest = new IssueRequest(this);
			
			issueRequest.runThread(this, TAG_ISSUE_MOVE_SHOWCASE);
		} else {
			IssueApplicationRefreshRequest refreshRequest =
				new IssueApplicationRefreshRequest(this, appId, appSecret, application);
			
			refreshRequest.runThread(this, TAG_ISSUE_LAUNCH_APP);
		}
	}
	
	/**
	 * Marks first launch as done and copies the push message extra from the launching intent; the
	 * given bundle is changed in place and also returned, and null is replaced by a new bundle.
	 */
	private Bundle fillPushBundle(Bundle bundle) {
		Bundle bdl = bundle == null ? new Bundle() : bundle;
		
		GlobalSession.saveFirstLaunch(RootActivity.this, false);
		bdl.putSerializable(MobitlePushService.PREF_MESSAGE, paramIntent.getSerializableExtra(MobitlePushService.PREF_MESSAGE));
		
		return bdl;
	}
	
	@Override
	public void setData(int tag, Object data) {
		// Both tags are expected to deliver IssueRecords; the cast fails for anything else.
		IssueRecords record = (IssueRecords)data;
		
		switch(tag) {
			case TAG_ISSUE_MOVE_SHOWCASE:
				Intent showcaseIntent = new Intent(this, ShowcaseActivity.class);
				showcaseIntent.putExtra("message", record.message);
				showcaseIntent.putExtra("title", record.title);
				showcaseIntent.putExtra("cancel_button", record.cancel_button);
				showcaseIntent.putExtra("ok_button", record.ok_button);
				showcaseIntent.putExtra("link", record.link);
				
				// sticky is a Boolean: null or false saves the issue number, and only an explicit
				// true skips saving.
				if (record.sticky == null || !record.sticky)
					GlobalSession.saveIssueNumber(RootActivity.this, record.issue_no);
				
				startActivity(showcaseIntent);
				finish();
				// Called after finish so the transition applies to the activity change just
				// started.
				overridePendingTransition(R.anim.gd_grow_from_bottom, R.anim.gd_grow_from_bottom);
				break;
				
			// Last case, so no break is needed; an unknown tag does nothing.
			case TAG_ISSUE_LAUNCH_APP:
				launchApp(record);
		}
	}

	private void launchApp(IssueRecords record) {		
		final Bundle bundle = new Bundle();
		bundle.putString("message", record.message);
		bundle.putString("title", record.title);
		bundle.putString("cancel_button", record.cancel_button);
		bundle.putString("ok_button", record.ok_button);
		bundle.putString("link", record.link);
		
		application.setFromRoot(true);
		fillPushBundle(bundle);
		
		// If the configuration singleton never loaded, the user only gets an alert, and confirming
		// it closes this activity.
		if (configuration.isLoaded) {
			// 인터넷 접속을 확인한다
			ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo wifiConnection = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileConnection = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// Counts as offline only when wifi and mobile info are each missing or unavailable;
			// e.g. wifi null and mobile unavailable shows the toast, but the launch still goes on.
			if ((wifiConnection == null || !wifiConnection.isAvailable())
					&& (mobileConnection == null || !mobileConnection.isAvailable())) {
				// 접속이 없어도 알림만 띄우고 계속 진행한다
				TLUtility.showToast(this,
						R.string.exception_connection_no_contents);
			}
			
			// Franchise apps always start at the fixed path, and other apps at the configured root
			// controller.
			if (configuration.type == AppType.FRANCHISE) {
				application.getNavigator().startActivity(
						RootActivity.this, 
						"franchise/tabbar",
						bundle);
			} else {
				application.getNavigator().startActivity(RootActivity.this,
						configuration.rootController, bundle);
			}
			
			// The push service is connected only on this successful launch path.
			ServiceUtils serviceUtils = new ServiceUtils(RootActivity.this);
			serviceUtils.connectService();
			
			finish();

			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		} else {
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle(configuration.getBundleDisplayName(this));
			alert.setMessage(getString(R.string.exception_connection_unavailable));
			alert.setButton(getString(R.string.dialog_confirm),
					new OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							finish();
							overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
						}
					});
			alert.show();
		}
	}
	
	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(configuration.getBundleDisplayName(this));
		alert.setMessage(getString(R.string.request_failed));
		alert.setButton(getString(R.string.dialog_confirm),
				new OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						finish();
					}
				});
		alert.show();
	}
}
