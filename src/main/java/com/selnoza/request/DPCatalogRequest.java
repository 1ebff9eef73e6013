/*
 * Fetches a catalog feed from a caller-supplied URL as DPCatalogRecords and, when asked, saves it
 * with BadgeSession.saveCatalog.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.record.DPCatalogRecords;
import com.selnoza.util.BadgeSession;

public class DPCatalogRequest extends TLHttpRequest {
    private String feedUrl;

    /**
     * False when the two-argument constructor is used.
     */
    private boolean updateBadgeSession;

    public DPCatalogRequest(Context context, String feedUrl) {
        this(context, feedUrl, false);
    }

    public DPCatalogRequest(Context context, String feedUrl, boolean updateBadgeSession) {
        super(context);
        // Kept exactly as given; unlike the bottom-feed requests, no slash or placeholders are
        // added.
        this.feedUrl = feedUrl;
        this.updateBadgeSession = updateBadgeSession;
    }

    @Override
    public Object performRequest() {
        DPCatalogRecords result = sendSignedRequest(feedUrl, DPCatalogRecords.class);
        if (updateBadgeSession) {
            BadgeSession.saveCatalog(getContext(), result);
        }
        return result;
    };

    @Override
    public void cancel() {
    };
}
