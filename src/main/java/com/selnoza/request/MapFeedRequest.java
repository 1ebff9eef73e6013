/*
 * Fetches the map feed with a signed GET and parses it into MapRecords, using the configuration
 * singleton captured at construction; a null parse result becomes a REQUEST_NULL exception from
 * request().
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.MapRecords;

public class MapFeedRequest extends TLHttpRequest {
    private MobitleConfiguration configuration;

    public MapFeedRequest(Context context) {
        super(context);

        this.configuration = MobitleConfiguration.getInstance();
    }

    @Override
    public Object performRequest() {
        String requestUrl = configuration.components.map.feedUrl;
        return sendSignedRequest(requestUrl, MapRecords.class);
    }

    @Override
    public void cancel() {
    }
}
