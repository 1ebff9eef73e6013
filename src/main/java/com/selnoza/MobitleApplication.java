/*
 * Application object that owns the configuration, navigator, auth manager and last push payload
 * and creates them on demand. Configuration comes either from a request made by refresh (app id
 * and secret, or app code with username and password) or from the JSON last saved to a per-app
 * file. A successful fetch is applied to Theme and the configuration singleton and then written to
 * that file, after which the navigator is rebuilt. The push notification service stores payloads
 * here, and payloadLoaded marks one that showPushPayload has not yet shown.
 */
package com.selnoza;

import android.content.Context;

import com.google.gson.Gson;
import com.selnoza.auth.TLAuthManager;
import com.selnoza.configuration.AppInfo;
import com.selnoza.configuration.AppInfoFactory;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.MobitleConfigurationRecords;
import com.selnoza.configuration.Theme;
import com.selnoza.request.ConfigurationRequest;
import com.selnoza.service.MobitlePushPayload;

import greendroid.app.GDApplication;

public class MobitleApplication extends GDApplication {
	public static final String TAG = "SAMPLEAPP";
	
	/* =============================================
	 * attribute
	 * ============================================= */
	public final int tabbarItemCount = 5, TABBAR_ITEMS_LIMIT = tabbarItemCount, NUMBER_OF_TAB_MENU = tabbarItemCount;

	private MobitleConfiguration configuration;
	private TLNavigator navigator;
	private TLAuthManager authManager;
	/**
	 * Set to true by RootActivity just before it starts the app's first screen.
	 */
	private boolean _fromRoot;
	
	private MobitlePushPayload pushPayload;
	/**
	 * True from setPushPayload until showPushPayload sets it to its argument.
	 */
	private boolean payloadLoaded;

	
	/* =============================================
	 * override
	 * ============================================= */
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public Class<?> getHomeActivityClass() {
		if (navigator == null) {
			refreshNavigator();
		}
		// Requires a loadable configuration: refreshNavigator leaves navigator null when none is
		// available.
		return navigator.getUrlClass(getConfiguration().rootController);
	}
	
	/* =============================================
	 * public method
	 * ============================================= */
	public TLAuthManager getAuthManager() {
		if (authManager == null) {
			authManager = TLAuthManager.getInstance();
			authManager.setContext(this);
		}
		return authManager;
	}
	
	public String getConfigurationRecordString() {
		return (String)TLUtility.readFromFileWithAppId(
				getApplicationContext(),
				getString(R.string.mobitle_configuration));
	}
	
	public MobitleConfiguration setConfigurationRecordString(String jsonString) {
		MobitleConfiguration configuration = null;
		// Writes only when something was stored before and the new JSON differs from it; e.g. with
		// nothing saved yet, or with identical text, nothing is written and null is returned.
		if (jsonString != null && getConfigurationRecordString() != null
				&& !getConfigurationRecordString().equals(jsonString)) {
			TLUtility.writeToFileWithAppId(
					getApplicationContext(), 
					jsonString, 
					getString(R.string.mobitle_configuration));
			// Clearing the cached field makes getConfiguration re-parse the file just written.
			this.configuration = null;
			configuration = getConfiguration();
		}
		return configuration;
	}

	public MobitleConfiguration getConfiguration() {
		// The saved JSON is parsed once and cached; on any exception it is printed, null is
		// returned, and the next call tries again.
		if (configuration == null) {
			try {
				String jsonString = (String)TLUtility.readFromFileWithAppId(
								getApplicationContext(),
								getString(R.string.mobitle_configuration));
				Gson gson = new Gson();
				MobitleConfigurationRecords records =
					gson.fromJson(jsonString, MobitleConfigurationRecords.class);
				Theme.setRecords(records);
	
				configuration = MobitleConfiguration.getInstance();
				configuration.setRecords(this, records);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return configuration;
	}
	
	public TLNavigator getNavigator() {
		if (navigator == null) {
			refreshNavigator();
		}
		return navigator;
	}
	
	/**
	 * authManager is assigned by the refresh overloads, and lazily by getAuthManager.
	 */
	public boolean refresh(String appId, String appSecret) {
		authManager = TLAuthManager.getInstance();
		authManager.setContext(this);
		// On failure refreshConfiguration falls back to getConfiguration, which keeps any
		// configuration already loaded, and the navigator is not rebuilt.
		if (refreshConfiguration(appId, appSecret)) {
			refreshNavigator();
			return true;
		} else {
			return false;
		}
	}
	
	public MobitleConfigurationRecords refresh(String appCode, String id, String password) {
		authManager = TLAuthManager.getInstance();
		authManager.setContext(this);
		MobitleConfigurationRecords records = refreshConfiguration(appCode, id, password);
		
		// Records that carry an error are still returned so the caller can inspect them, but the
		// stored file and navigator are left unchanged.
		if (records != null && !records.isError()) {
			refreshNavigator();
		}
		
		return records;
	}

	/**
	 * Order matters: Theme, then the configuration singleton, then the raw response is saved; an
	 * exception at any step skips the save and returns false.
	 */
	private boolean refreshConfiguration(String appId, String appSecret) {
		try {
			ConfigurationRequest request = new ConfigurationRequest(this, appId, appSecret);
			MobitleConfigurationRecords recs = (MobitleConfigurationRecords)request.request();
			Theme.setRecords(recs);
			configuration = MobitleConfiguration.getInstance();
			configuration.setRecords(this, recs);
			
			TLUtility.writeToFileWithAppId(
					getApplicationContext(), 
					request.getResponseString(), 
					getString(R.string.mobitle_configuration));
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			getConfiguration();
			return false;
		}
	}
	
	private boolean refreshConfiguration(String appId) {
		return refreshConfiguration(appId, null);
	}
	
	private MobitleConfigurationRecords refreshConfiguration(String appCode, String id, String password) {
		MobitleConfigurationRecords records = null;
		try {
			// Empty strings skip the request and return null; null arguments pass this check,
			// since "".equals(null) is false.
			if (!"".equals(appCode) && !"".equals(id) && !"".equals(password)) {
				AppInfo appInfo = AppInfoFactory.getAppInfo(this);
				// The app code is appended directly to the provider showcase URL.
				TLRequest request = new TLRequest(this, appInfo.getProviderShowcaseUrl() + appCode, "POST");
				request.addPostParameter("username", id);
				request.addPostParameter("password", password);
				request.send();
				
				String jsonString = request.getResponseString();
				
		        Gson gson = new Gson();
		        records = gson.fromJson(jsonString, MobitleConfigurationRecords.class);
		        
		        // Gson returns null for a null or empty response, so isError throws and the catch
		        // returns null.
		        if (!records.isError()) {
		        	Theme.setRecords(records);
		    		configuration = MobitleConfiguration.getInstance();
		    		configuration.setRecords(this, records);
		    		
		    		TLUtility.writeToFileWithAppId(
		    				getApplicationContext(), 
		    				jsonString, 
		    				getString(R.string.mobitle_configuration));
		        }
			}
		} catch (Exception e) {
			e.printStackTrace();
			records = null;
		}
		return records;
	}
	
	private void refreshNavigator() {
		MobitleConfiguration configuration = getConfiguration();
		getResources().getBoolean(R.bool.appzone);
		if (configuration != null) {
			// When no configuration is available the navigator stays null, so getNavigator can
			// return null.
			navigator = TLNavigator.getInstance();
			navigator.refreshUrl(this, configuration);
		}
	}

	public void setPushPayload(MobitlePushPayload payload) {
		pushPayload = payload;
		payloadLoaded = true;
	}

	public MobitlePushPayload getLastPushPayload() {
		return pushPayload;
	}

	/**
	 * Ignores payloadLoaded, so the stored payload is shown on every call.
	 */
	public void forceShowPushPayload(Context context) {
		if (pushPayload != null) {
			TLUtility.simpleAlert(context, pushPayload.title, pushPayload.message);
		}
	}

	public void showPushPayload(Context context) {
		showPushPayload(context, false);
	}
	
	public void showPushPayload(Context context, boolean setLoadedFlag) {
		// E.g. after setPushPayload, showPushPayload(ctx) shows the alert once and clears the
		// flag, so a second call shows nothing; passing true keeps the flag set and the next call
		// shows it again.
		if (payloadLoaded && pushPayload != null) {
			payloadLoaded = setLoadedFlag;
			forceShowPushPayload(context);
		}
		payloadLoaded = setLoadedFlag;
	}
	
	/**
	 * Issue에 의해 호출된 액티비티인지에 대한 정보를 반환한다.
	 */
	public boolean fromRoot() {
		return _fromRoot;
	}
	
	public void setFromRoot(boolean fromRoot) {
		this._fromRoot = fromRoot;
	}
}
