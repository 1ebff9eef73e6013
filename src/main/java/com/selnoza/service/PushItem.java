/*
 * Snapshot of one app's push subscription, built once from a Context and then kept only in
 * serialized form. The group comes from a string resource, the topic is always the app id, and the
 * device token and package name are read at construction, so a later change to either needs a new
 * item.
 */
package com.selnoza.service;

import android.content.Context;

import com.selnoza.R;
import com.selnoza.TLUtility;

import java.io.Serializable;

/**
 * One push subscription, stored in private storage, so it keeps no Context. secret has the form
 * "token.secret".
 */
public class PushItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String appId;
	public String group;
	public String topic;
	public String secret;
	public String deviceToken;
	/**
	 * Used as the action of the notification Intent.
	 */
	public String packageName;
	public int notificationIconId;

	public PushItem(Context context, String appId, String requestSecret, int notificationIconId) {
		this.appId = appId;
		this.group = context.getString(R.string.push_group);
		this.topic = appId;
		this.secret = requestSecret;
		this.deviceToken = TLUtility.getDeviceToken(context);
		this.packageName = context.getPackageName();
		this.notificationIconId = notificationIconId;
	}
}
