/*
 * Base for payment requests, whose URLs point at the payment server resource rather than the
 * provider host.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.R;
import com.selnoza.configuration.MobitleConfiguration;

public abstract class TLPaymentHttpRequest extends TLHttpRequest {
	protected MobitleConfiguration configuration;
	public TLPaymentHttpRequest(Context context) {
		super(context);
		
		this.configuration = MobitleConfiguration.getInstance();
	}
	
	public String getRequestUrl(String urlSuffix) {
		// Example: suffix /pay and app id 7 give the payment server string followed by
		// /pay?app_id=7.
		return getContext().getString(R.string.payment_server) + urlSuffix + "?app_id=" + this.configuration.appId;
	}
}
