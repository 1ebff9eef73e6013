/*
 * AppInfo whose getters read string resources, mostly with the mobitle_ prefix. TwitterActivity
 * uses getProviderHost as the prefix for relative next-page links.
 */
package com.selnoza.configuration;

import android.content.Context;

import com.selnoza.R;

public class MobitleAppInfo extends AppInfo {

	public MobitleAppInfo(Context context) {
		super(context);
	}

	@Override
	public String getProviderHost() {
		return getContext().getString(R.string.mobitle_provider_host);
	}

	@Override
	public String getProviderFeedUrl() {
		return getContext().getString(R.string.mobitle_provider_feed_url);
	}

	@Override
	public String getProviderFeedUrlV1() {
		return getContext().getString(R.string.mobitle_provider_feed_url_v1);
	}

	@Override
	public String getProviderShowcaseUrl() {
		return getContext().getString(R.string.mobitle_provider_showcase_url);
	}

	@Override
	public String getProviderIssueUrl() {
		return getContext().getString(R.string.mobitle_provider_issue_url);
	}

	@Override
	public String getProvider() {
		return getContext().getString(R.string.mobitle_provider);
	}

	@Override
	public String getTwitterConsumerKey() {
		return getContext().getString(R.string.mobitle_twitter_consumer_key);
	}

	@Override
	public String getTwitterConsumerSecret() {
		return getContext().getString(R.string.mobitle_twitter_consumer_secret);
	}

	@Override
	public String getFacebookAppId() {
		return getContext().getString(R.string.mobitle_facebook_app_id);
	}
	
    @Override
    public String getPushServerUrl() {
        return getContext().getString(R.string.mobitle_push_server_url);
    }

	@Override
	public int getPushServerPort() {
		// The port resource is parsed on every call; if it is not a valid integer, parseInt throws
		// NumberFormatException.
		return Integer.parseInt(getContext().getString(R.string.mobitle_push_server_port));
	}
	
	@Override
	public String getHealthyServerUrl() {
		return getContext().getString(R.string.mobitle_healthy_server_url);
	}

	

	@Override
	public String getInfoUrl() {
		// Unlike the other getters, this reads info_link, which has no mobitle_ prefix.
		return getString(R.string.info_link);
	}

	@Override
	public String getPoweredByString() {
		return getString(R.string.mobitle_powered_by);
	}

}
