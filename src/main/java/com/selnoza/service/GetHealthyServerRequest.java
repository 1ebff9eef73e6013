/*
 * Builds the request URL from AppInfo and lets sendUnsignedRequest map the response to a
 * HealthyServerRecord array.
 */
package com.selnoza.service;

import android.content.Context;

import com.selnoza.configuration.AppInfoFactory;
import com.selnoza.request.TLHttpRequest;

/**
 * Fetches the list of push servers that are up, a JSON array such as
 * [{"server": "push.example.com", "port": 5223}], with an unsigned GET.
 */
public class GetHealthyServerRequest extends TLHttpRequest {
	public GetHealthyServerRequest(Context context) {
		super(context);
	}

	@Override
	public Object performRequest() {
		String url = AppInfoFactory.getAppInfo(getContext()).getHealthyServerUrl();
		return sendUnsignedRequest(url, HealthyServerRecord[].class);
	}

	@Override
	public void cancel() { }
}
