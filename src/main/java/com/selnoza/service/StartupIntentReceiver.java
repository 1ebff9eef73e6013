/*
 * Restarts push registration on each received broadcast by calling connectService, which honours
 * the stored opt-in flag.
 */
package com.selnoza.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupIntentReceiver extends BroadcastReceiver {
	@Override 
	public void onReceive(Context context, Intent intent) {
		ServiceUtils su = new ServiceUtils(context);
		su.connectService();
	}
}
