/*
 * AppInfo whose getters each read one string resource with the appzone_ prefix. TwitterActivity
 * uses getProviderHost as the prefix for relative next-page links.
 */
package com.selnoza.configuration;

import android.content.Context;

import com.selnoza.R;

public class AppzoneAppInfo extends AppInfo {

    public AppzoneAppInfo(Context context) {
        super(context);
    }

    @Override
    public String getProviderHost() {
        return getContext().getString(R.string.appzone_provider_host);
    }

    @Override
    public String getProviderFeedUrl() {
        return getContext().getString(R.string.appzone_provider_feed_url);
    }

    @Override
    public String getProviderFeedUrlV1() {
        return getContext().getString(R.string.appzone_provider_feed_url_v1);
    }

    @Override
    public String getProviderShowcaseUrl() {
        return getContext().getString(R.string.appzone_provider_showcase_url);
    }

    @Override
    public String getProviderIssueUrl() {
        return getContext().getString(R.string.appzone_provider_issue_url);
    }

    @Override
    public String getProvider() {
        return getContext().getString(R.string.appzone_provider);
    }

    @Override
    public String getTwitterConsumerKey() {
        return getContext().getString(R.string.appzone_twitter_consumer_key);
    }

    @Override
    public String getTwitterConsumerSecret() {
        return getContext().getString(R.string.appzone_twitter_consumer_secret);
    }

    @Override
    public String getFacebookAppId() {
        return getContext().getString(R.string.appzone_facebook_app_id);
    }

    @Override
    public String getPushServerUrl() {
        return getContext().getString(R.string.appzone_push_server_url);
    }

    @Override
    public int getPushServerPort() {
        // The port is stored as a string resource; if it is not a valid integer, parseInt throws
        // NumberFormatException.
        return Integer.parseInt(getContext().getString(R.string.appzone_push_server_port));
    }

    @Override
    public String getHealthyServerUrl() {
        return getContext().getString(R.string.appzone_healthy_server_url);
    }

    @Override
    public String getInfoUrl() {
        // Goes through the inherited getString helper, which resolves through the same Context as
        // the other getters.
        return getString(R.string.appzone_info_link);
    }

    @Override
    public String getPoweredByString() {
        return getString(R.string.appzone_powered_by);
    }
}
