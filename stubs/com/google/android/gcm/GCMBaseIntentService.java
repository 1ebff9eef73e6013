// Stand-in for the GCM client library's GCMBaseIntentService: it turns the intents that
// GCMRegistrar and GCMBroadcastReceiver start into the four callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	protected GCMBaseIntentService(String... senderIds) {
		// This stub ignores senderIds, while the library's base service keeps the ids it is given.
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	/**
	 * RECEIVE gives onMessage. REGISTRATION gives onError for an "error" extra, onUnregistered for
	 * an "unregistered" extra, and onRegistered with "registration_id" otherwise.
	 */
	@Override
	protected final void onHandleIntent(Intent intent) {
		if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(this, intent);
		} else if (intent.hasExtra("error")) {
			onError(this, intent.getStringExtra("error"));
		} else if (intent.hasExtra("unregistered")) {
			onUnregistered(this, intent.getStringExtra("unregistered"));
		} else {
			onRegistered(this, intent.getStringExtra("registration_id"));
		}
	}
}
