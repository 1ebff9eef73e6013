// Stand-in for the old Facebook Android SDK's com.facebook.android.DialogError.
package com.facebook.android;

/**
 * A failure to reach the sign-in service during authorize.
 */
public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
