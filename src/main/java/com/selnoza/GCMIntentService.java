/*
 * Receives Google Cloud Messaging callbacks and turns push messages into a status-bar
 * notification. Registration and unregistration pass the registration id on to ServiceUtils.
 * onMessage reads the message, timestamp and link extras and calls showNotification only when the
 * device is registered on the server and both message and timestamp are present. There, a payload
 * whose time equals the last stored payload's time is dropped, so a repeated delivery raises no
 * second notification; each shown payload is stored on the application object for later display.
 */
package com.selnoza;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.service.MobitlePushPayload;
import com.selnoza.service.ServiceUtils;

public class GCMIntentService extends GCMBaseIntentService {
	private ServiceUtils utils;
	
	/**
	 * Every notification uses this one id, so a new one replaces the previous one instead of
	 * adding another.
	 */
	private static final int NOTIFY_CONNECTED = 0;
	public static final String PREF_MESSAGE = "MobitlePushService.push_message";
	
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID"); // GCM sender ID
		utils = new ServiceUtils(this);
	}
	
	@Override
	protected void onError(Context context, String errorId) {
		ServiceUtils.log("register error!!!!:::"+errorId);
	}
	@Override
	protected void onMessage(Context context, Intent intent) {
		if (GCMRegistrar.isRegisteredOnServer(this)) {
			String message = intent.getStringExtra("message");
			String timestamp = intent.getStringExtra("timestamp");
			String link = intent.getStringExtra("link");
			
			if (message != null && timestamp != null) {
				showNotification(context, getString(R.string.app_name), message, timestamp, link);
			}
		}
	}
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d("=====", "registered!!");
		utils.registerGCM(registrationId);
	}
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d("=====", "unregistered!!");
		utils.unRegisterGCM(registrationId);
	}
	
	private void showNotification(Context context, String title,
			String msg, String time, String link) {
		Notification n = new Notification();
		String pkg_action = "com.selnoza";
		
		// The timestamp extra is taken as seconds; e.g. "90" becomes 90000 ms. A non-numeric value
		// throws NumberFormatException out of onMessage.
		long when = Long.parseLong(time) * 1000;
		Intent intent = new Intent(pkg_action);
		MobitleConfiguration configuration = MobitleConfiguration.getInstance();
		MobitleApplication application = (MobitleApplication)getApplication();
		
		if (application.getLastPushPayload() == null || application.getLastPushPayload().when != when) {
			Log.d("=====","push message: "+msg);
			application.setPushPayload(new MobitlePushPayload(configuration.appId, title, msg, time, link));
			
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this intent and request
			// code 0 before creating the new one.
			PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			n.flags |= Notification.FLAG_SHOW_LIGHTS;
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			n.defaults = Notification.DEFAULT_ALL;
			n.icon = R.drawable.icon;
			n.when = when; // notification 새로고침
			n.setLatestEventInfo(context, title, msg, pi);
			
			NotificationManager notificationManager = 
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(NOTIFY_CONNECTED, n);
		}
	}
}
