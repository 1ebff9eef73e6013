/*
 * Static accessors for a few app-wide values in one preferences file; every save commits
 * synchronously.
 */
package com.selnoza.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnoza.R;

/**
 * App-wide values kept without the app id suffix, since they are read before any configuration
 * is loaded.
 */
public class GlobalSession {
	private static final String ISSUE_NUMBER = "GlobalSession.issue_number";
	private static final String FIRST_LAUNCH = "GlobalSession.first_launch";

	private static SharedPreferences getSharedPreferences(Context context) {
		// The file name is read from a string resource on every call, so all methods share the
		// same file.
		return context.getSharedPreferences(context.getString(R.string.mobitle_shared_preference), Context.MODE_PRIVATE);
	}

	/**
	 * Returns defaultValue until saveIssueNumber has stored a value.
	 */
	public static String getIssueNumber(Context context, String defaultValue) {
		return getSharedPreferences(context).getString(ISSUE_NUMBER, defaultValue);
	}

	public static void saveIssueNumber(Context context, String issueNo) {
		getSharedPreferences(context).edit().putString(ISSUE_NUMBER, issueNo).commit();
	}

	public static void saveFirstLaunch(Context context, boolean firstLaunch) {
		getSharedPreferences(context).edit().putBoolean(FIRST_LAUNCH, firstLaunch).commit();
	}
}
