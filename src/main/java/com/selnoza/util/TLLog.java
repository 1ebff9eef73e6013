/*
 * Writes debug messages to the Android log under one fixed tag, gated by a constant switch.
 */
package com.selnoza.util;

import android.util.Log;

public class TLLog {private static final boolean ENABLED = true;
	private static final String TAG = "TLLog";

	public static void d(String message) {
		if (ENABLED) {
			Log.d(TAG, message);
		}
	}
}
