/*
 * Registers the device for GCM push and reports the registration id to a backend server, keeping a
 * user opt-in flag and the last reported id in private storage. connectService checks the opt-in
 * flag and asks GCMRegistrar for an id; it starts registration when none exists and sends the id
 * to the server when it differs from the saved token. Server replies arrive in setData, which
 * saves the token when the code is "1" and otherwise retries every 30 seconds. When the showcase
 * resource flag is set, the connect and disconnect paths only toggle GCMRegistrar's
 * registered-on-server flag.
 */
package com.selnoza.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.request.GCMRegisterRequest;
import com.selnoza.request.GCMUnRegisterRequest;
import com.selnoza.request.Requestable;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ServiceUtils implements Requestable {

	// Test
	private static final boolean DEBUG = true;

	/**
	 * Tags passed to runThread so setData can tell register and unregister replies apart.
	 */
	private static final int TAG_REGISTER = 0;
	private static final int TAG_UNREGISTER = 1;
	private static final String SERVICE_PREF_NAME = "ServiceUtils.service_pref_name";
	private static final String KEY_TOKEN = "ServiceUtils.key_token";
	private static final String KEY_ALLOW_REGISTER = "ServiceUtils.key_allow_register";
	private static final String KEY_REGISTERED  = "ServiceUtils.key_registered";
	/**
	 * 1000 * 30 = 30,000 ms, the delay before a failed server registration is retried.
	 */
	private static final int RECONNECT_INTERVAL = 1000 * 30;
	/**
	 * Weak, so this helper does not keep an Activity alive; setData checks for a collected Context
	 * before use.
	 */
	private WeakReference<Context> contextRef;

	public ServiceUtils(Context context) {
		setContext(context);
	}

	private void setContext(Context context) {
		contextRef = new WeakReference<Context>(context);
	}

	private Context getContext() {
		return contextRef.get();
	}

	public static void log(String msg) {
		if (DEBUG) Log.d("=====", msg);
	}

	public void connectService(boolean allowRegister) {
		// Saved first so that connectService reads the new flag.
		saveAllowRegister(allowRegister);
		connectService();
	}

	public void disconnectService(boolean allowRegister) {

		boolean isShowcase = getContext().getResources().getBoolean(R.bool.showcase);
		if(isShowcase) {
			
			GCMRegistrar.setRegisteredOnServer(getContext(), false);
			
		} else {
			saveAllowRegister(allowRegister);
	
			Context context = getContext();
	
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			GCMRegistrar.unregister(context);
		}
	}

	public void disconnectService() {
		disconnectService(false);
	}

	public void connectService() {
		
		boolean isShowcase = getContext().getResources().getBoolean(R.bool.showcase);
		if(isShowcase) {
			
			GCMRegistrar.setRegisteredOnServer(getContext(), true);
			
		} else {
			Context context = getContext();
	
			if (loadAllowRegister()) {
	
				GCMRegistrar.checkDevice(context);
				GCMRegistrar.checkManifest(context);
				final String regId = GCMRegistrar.getRegistrationId(context);
				Log.v("=====", "Already registered:: " + regId);
				// An empty id means GCM holds no registration; register starts an asynchronous
				// registration with the sender id from resources.
				if (regId.equals("")) {
					GCMRegistrar.register(context, context.getString(R.string.gcm_key));
				} else {
					Log.v("=====", "Already registered");
					// The saved token is written only after the server answers "1", so an equal
					// token means the id was already reported; on first run loadToken is null and
					// the id is sent.
					if (!TextUtils.equals(regId, loadToken())) {
						registerGCM(regId);
					}
				}
	
			} else
				log("user not allow push service");
		}
	}

	/**
	 * Reports the stored opt-in flag, default true, not whether a registration id exists.
	 */
	public boolean isRegistered() {
		Boolean allow = loadAllowRegister();
		return allow == null ? false : allow;
	}

	public void registerGCM(String regId) {
		log("register to appzone server start.....");

		final GCMRegisterRequest request = new GCMRegisterRequest(getContext(), regId);
		request.runThread(this, TAG_REGISTER);
	}

	public void unRegisterGCM(String regId) {
		log("unregister to appzone server start.....");

		GCMUnRegisterRequest request = new GCMUnRegisterRequest(getContext(), regId);
		request.runThread(this, TAG_UNREGISTER);
	}

	public boolean saveAllowRegister(boolean allowRegister) {
		return TLUtility.writeToPrivateStorage(getContext(), Boolean.valueOf(allowRegister),
				KEY_ALLOW_REGISTER);
	}

	public boolean loadAllowRegister() {
		Boolean isAllow = (Boolean) TLUtility.readFromPrivateStorage(getContext(), KEY_ALLOW_REGISTER);
		// Push stays enabled until the user opts out: with nothing stored, the result is true.
		return isAllow == null ? true : isAllow;
	}

	public boolean saveToken(String token) {
		return TLUtility.writeToPrivateStorage(getContext(), token, KEY_TOKEN);
	}

	public String loadToken() {
		return (String) TLUtility.readFromPrivateStorage(getContext(), KEY_TOKEN);
	}

	public void reRegisterLater(final String regId) {
		log("reconnect...");
		// Each call starts a new Timer thread, which its one task ends. A reply other than "1"
		// reschedules, so retries repeat every 30 s until the server answers "1".
		final Timer tm = new Timer();
		tm.schedule(new TimerTask() {

			@Override
			public void run() {
				tm.cancel();
				// Runs on the Timer's own thread, not on the thread that scheduled the retry.
				registerGCM(regId);
			}
		}, RECONNECT_INTERVAL);
	}

	@Override
	public void setData(int tag, Object data) {

		if (tag == TAG_REGISTER) {

			GCMRegisterRequest.RequestResponse response = (GCMRegisterRequest.RequestResponse) data;
			// Any code other than "1", including null, retries with the id echoed in the response.
			if (!TextUtils.equals(response.getCode(), "1")) {
				reRegisterLater(response.getRegId());
			} else {
				
				Context ctx = getContext();
				if(ctx != null) GCMRegistrar.setRegisteredOnServer(ctx, true);
				if(ctx != null) saveToken(response.getRegId());

			}
		} else if (tag == TAG_UNREGISTER) {
			GCMUnRegisterRequest.RequestResponse response = (GCMUnRegisterRequest.RequestResponse) data;
			// Only code "1" clears the registered flag; a failed unregister is neither retried nor
			// reported.
			if (TextUtils.equals(response.getCode(), "1")) {
				Context ctx = getContext();
				if(ctx != null) GCMRegistrar.setRegisteredOnServer(ctx, false);
			}
		}
	}

	@Override
	public void setException(int tag, Exception e) {
		// Exceptions are only printed, so a registration that throws is not retried here.
		e.printStackTrace();
	}
}
