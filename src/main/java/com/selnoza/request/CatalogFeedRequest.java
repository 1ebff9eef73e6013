/*
 * Fetches the feed in the configuration's catalog component and parses it into CatalogRecords.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.CatalogRecords;

/** Request to get latest feed. */
public class CatalogFeedRequest extends TLHttpRequest {

    private MobitleConfiguration configuration = MobitleConfiguration.getInstance();

    public CatalogFeedRequest(Context context) {
        super(context);
    }
    
    @Override
    public Object performRequest() {
        // The configuration instance is captured at construction, but its feed URL is read only
        // here, when the request runs.
        String url = configuration.components.catalog.feedUrl;
        return sendSignedRequest(url, CatalogRecords.class);
    }

    @Override
    public void cancel() {
    }
}
