/*
 * Persists the favourites as a single JSON array in this app's TLSession preferences. Every read
 * decodes the whole array with Gson, and every write re-encodes it and commits synchronously.
 * Nothing is cached between calls, so each call sees the latest committed list.
 */
package com.selnoza.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The favourite child apps of the current app, in the order they were added.
 */
public class AppSession extends TLSession {
	private static final String APPS = "AppSession.apps";

	public static class AppInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String appId;
		public String iconURL;
		public String title;
		public String requestSecret;

		public AppInfo(String appId, String iconURL, String title, String requestSecret) {
			this.appId = appId;
			this.iconURL = iconURL;
			this.title = title;
			this.requestSecret = requestSecret;
		}
	}

	public AppSession(Context context) {
		super(context);
	}

	public List<AppInfo> getApps() {
		// A missing key falls back to "[]", so a fresh install gives an empty list rather than
		// null.
		String json = getSharedPreferences(Context.MODE_PRIVATE).getString(APPS, "[]");
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
		// remove() deletes through its iterator.
		return new ArrayList<AppInfo>(Arrays.asList(new Gson().fromJson(json, AppInfo[].class)));
	}

	public boolean contains(String appId) {
		for (AppInfo app : getApps()) {
			if (TextUtils.equals(app.appId, appId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An app already saved is replaced and moves to the end.
	 */
	public void addApp(AppInfo app) {
		// Every entry with the same id is dropped first, so ids stay unique even if duplicates
		// were stored.
		List<AppInfo> apps = remove(getApps(), app.appId);
		apps.add(app);
		save(apps);
	}

	public void removeApp(String appId) {
		save(remove(getApps(), appId));
	}

	private List<AppInfo> remove(List<AppInfo> apps, String appId) {
		for (Iterator<AppInfo> it = apps.iterator(); it.hasNext();) {
			// TextUtils.equals treats two nulls as equal, so a null appId removes entries that
			// were saved with a null id.
			if (TextUtils.equals(it.next().appId, appId)) {
				it.remove();
			}
		}
		return apps;
	}

	private void save(List<AppInfo> apps) {
		getSharedPreferences(Context.MODE_PRIVATE).edit().putString(APPS, new Gson().toJson(apps.toArray(new AppInfo[apps.size()]))).commit();
	}
}
