/*
 * Stores one boolean per coupon id in the TLSession preferences and commits synchronously on every
 * use.
 */
package com.selnoza.util;

import android.content.Context;

/**
 * Remembers which coupons of the current app have been used.
 */
public class CouponSession extends TLSession {
	/**
	 * Formatted with the coupon id, so coupon 42 gives the key CouponSession.used_42; a coupon
	 * never used has no key and reads as false.
	 */
	private static final String USED = "CouponSession.used_%d";

	public CouponSession(Context context) {
		super(context);
	}

	public void useCoupon(int couponId) {
		getSharedPreferences(Context.MODE_PRIVATE).edit().putBoolean(String.format(USED, couponId), true).commit();
	}

	public boolean isUsed(int couponId) {
		return getSharedPreferences(Context.MODE_PRIVATE).getBoolean(String.format(USED, couponId), false);
	}
}
