/*
 * Holds a weak reference to a Context and the configured app id, and opens SharedPreferences whose
 * names end in "_" plus that id, so each app id gets its own preference files.
 */
package com.selnoza.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnoza.R;
import com.selnoza.configuration.MobitleConfiguration;

import java.lang.ref.WeakReference;

public class TLSession {
	/**
	 * The reference is weak so the session does not keep a Context alive. After that Context is
	 * collected, getContext returns null and both getSharedPreferences methods throw
	 * NullPointerException.
	 */
	private WeakReference<Context> contextRef;	
	private String appId;
	
	public TLSession(Context context) {
		setContext(context);
		// The app id is read once here, so later changes to the configuration are not seen by this
		// session.
		appId = MobitleConfiguration.getInstance().appId;
	}
	
	public void setContext(Context context) {
		contextRef = new WeakReference<Context>(context);
	}
	
	public Context getContext() {
		return contextRef.get();
	}

	@SuppressWarnings("deprecation")
	public SharedPreferences getSharedPreferences(int mode) {
		return getContext().getSharedPreferences(getContext().getString(R.string.mobitle_shared_preference) + "_" + appId, mode);
	}
	
	@SuppressWarnings("deprecation")
	public SharedPreferences getSharedPreferences(String name, int mode) {
		return getContext().getSharedPreferences(name + "_" + appId, mode);
	}
}
