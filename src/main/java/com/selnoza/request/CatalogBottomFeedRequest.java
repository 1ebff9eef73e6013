/*
 * Loads an older page of a catalog feed by adding lastId and categoryId path segments to the feed
 * URL. The reply is parsed as DPCatalogRecords and can be saved with BadgeSession.saveCatalog.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.record.DPCatalogRecords;
import com.selnoza.util.BadgeSession;

public class CatalogBottomFeedRequest extends TLHttpRequest {
    /**
     * These fields are public, so callers can change them between construction and performRequest;
     * feedUrl already holds the two %s placeholders.
     */
    public String feedUrl;
    public String lastId;
    public String categoryId;
    private boolean updateBadgeSession;

    public CatalogBottomFeedRequest(Context context, String feedUrl, String lastId,
            String categoryId) {
        this(context, feedUrl, lastId, categoryId, false);
    }

    public CatalogBottomFeedRequest(Context context, String feedUrl, String lastId,
            String categoryId, boolean updateBadgeSession) {
        super(context);
        // A slash is added only when missing, so "x/cat" becomes "x/cat/%s/%s/"; lastId "9" and
        // category "2" then give "x/cat/9/2/".
        this.feedUrl = feedUrl.charAt(feedUrl.length() - 1) != '/' ? feedUrl + "/" : feedUrl;
        this.feedUrl += "%s/%s/";
        this.lastId = lastId;
        this.categoryId = categoryId;
        this.updateBadgeSession = updateBadgeSession;
    }

    @Override
    public Object performRequest() {
        String url = String.format(feedUrl, lastId, categoryId);
        DPCatalogRecords result = sendSignedRequest(url, DPCatalogRecords.class);
        if (updateBadgeSession) {
            BadgeSession.saveCatalog(getContext(), result);
        }
        return result;
    }

    @Override
    public void cancel() {
    }

}
