// Stand-in for the old Facebook Android SDK's com.facebook.android.Facebook: signs in against the
// Graph service stand-in at Util.graphUrl() without a dialog.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Holds the access token and its expiry (milliseconds since the epoch, 0 = never). authorize
 * POSTs {base}oauth/access_token; request(graphPath) GETs {base}{graphPath}; request(params) POSTs
 * the old REST call to {base}method/{method}. Requests carry the token as access_token.
 */
public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/**
	 * Gets a token for the app with the given scope on a worker thread, then stores it and reports
	 * to the listener on the main thread.
	 */
	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		final Bundle params = new Bundle();
		params.putString("client_id", appId);
		params.putString("scope", TextUtils.join(",", permissions));
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				// No path here ever calls listener.onCancel, since this stub opens no dialog; in
				// the SDK the sign-in dialog calls onCancel when the user dismisses it.
				Runnable report;
				try {
					JSONObject json = Util.parseJson(Util.openUrl(Util.graphUrl() + "oauth/access_token", "POST", params));
					final Bundle values = new Bundle();
					values.putString(TOKEN, json.getString(TOKEN));
					values.putString(EXPIRES, json.optString(EXPIRES, "0"));
					report = new Runnable() {
						public void run() {
							accessToken = values.getString(TOKEN);
							long expiresIn = Long.parseLong(values.getString(EXPIRES));
							accessExpires = expiresIn == 0 ? 0 : System.currentTimeMillis() + expiresIn * 1000;
							listener.onComplete(values);
						}
					};
				} catch (final FacebookError e) {
					report = new Runnable() {
						public void run() {
							listener.onFacebookError(e);
						}
					};
				} catch (final Exception e) {
					report = new Runnable() {
						public void run() {
							listener.onError(new DialogError(e.toString()));
						}
					};
				}
				handler.post(report);
			}
		}.start();
	}

	/**
	 * Old REST call named by the "method" parameter, sent with all parameters.
	 */
	public String request(Bundle parameters) throws MalformedURLException, IOException {
		return Util.openUrl(Util.graphUrl() + "method/" + parameters.getString("method"), "POST", withToken(parameters));
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		return Util.openUrl(Util.graphUrl() + graphPath, "GET", withToken(new Bundle()));
	}

	/**
	 * Forgets the session; nothing is sent.
	 */
	public String logout(Context context) throws MalformedURLException, IOException {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}

	private Bundle withToken(Bundle parameters) {
		Bundle params = new Bundle(parameters);
		if (accessToken != null)
			params.putString(TOKEN, accessToken);
		return params;
	}
}
