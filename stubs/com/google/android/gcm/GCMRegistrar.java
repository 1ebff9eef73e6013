// Stand-in for the GCM client library's GCMRegistrar. There is no push service: register makes a
// registration id here, and every callback goes to the app's <package>.GCMIntentService through
// startService. Whoever plays the push service delivers a message with deliverMessage.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public final class GCMRegistrar {
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String PREFS = "com.google.android.gcm";
	private static final String KEY_REG_ID = "regId";
	private static final String KEY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/**
	 * No device check: the stand-in works everywhere.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * This stub's body is empty; the library's checkManifest throws IllegalStateException when the
	 * manifest lacks the GCM permissions or receiver.
	 */
	public static void checkManifest(Context context) {
	}

	public static void register(Context context, String... senderIds) {
		String regId = UUID.randomUUID().toString();
		getPrefs(context).edit().putString(KEY_REG_ID, regId).commit();
		deliver(context, new Intent(ACTION_REGISTRATION).putExtra("registration_id", regId));
	}

	public static void unregister(Context context) {
		String regId = getRegistrationId(context);
		getPrefs(context).edit().remove(KEY_REG_ID).commit();
		deliver(context, new Intent(ACTION_REGISTRATION).putExtra("unregistered", regId));
	}

	/**
	 * "" when not registered.
	 */
	public static String getRegistrationId(Context context) {
		// This stub keeps the id across app updates, while the library returns "" once the app's
		// version code has changed.
		return getPrefs(context).getString(KEY_REG_ID, "");
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPrefs(context).getBoolean(KEY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPrefs(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
	}

	/**
	 * Plays a downstream message: onMessage receives an Intent with these extras (the app reads
	 * "message", "timestamp" in Unix seconds, and "link").
	 */
	public static void deliverMessage(Context context, Bundle extras) {
		deliver(context, new Intent(ACTION_RECEIVE).putExtras(extras));
	}

	static void deliver(Context context, Intent intent) {
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
