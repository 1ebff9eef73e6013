/*
 * Fetches the home feed with a signed GET and parses it into HomeRecords; the configuration
 * singleton is captured at construction and its feed URL is read only when the request runs.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.HomeRecords;

public class HomeFeedRequest extends TLHttpRequest {
    MobitleConfiguration configuration;


    public HomeFeedRequest(Context context) {
        super(context);
        this.configuration = MobitleConfiguration.getInstance();
    }

    @Override
    public Object performRequest() {
        String requestUrl = configuration.components.home.feedUrl;
        return sendSignedRequest(requestUrl, HomeRecords.class);
    }

    @Override
    public void cancel() {

    }
}
