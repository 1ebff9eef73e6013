// Stand-in for the old Facebook Android SDK's com.facebook.android.FacebookError.
package com.facebook.android;

/**
 * An error reported by the Graph service in its answer.
 */
public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
