/*
 * Fetches a page of the guestbook from the configured bottom feed URL, optionally keyed by a last
 * id, and can save the records with BadgeSession.saveGuestbook.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.GuestBookRecords;
import com.selnoza.util.BadgeSession;

public class GuestBookBottomFeedRequest extends TLHttpRequest {
    /**
     * Captured at construction; the guestbook URL inside it is read only when the request runs.
     */
    private MobitleConfiguration configuration = MobitleConfiguration.getInstance();
    private String lastId;
    private boolean updateBadgeSession;

    public GuestBookBottomFeedRequest(Context context) {
        this(context, false);
    }

    public GuestBookBottomFeedRequest(Context context, boolean updateBadgeSession) {
        this(context, null, updateBadgeSession);
    }

    public GuestBookBottomFeedRequest(Context context, String lastId) {
        this(context, lastId, false);
    }

    /**
     * Every other constructor ends here; a null lastId means the bare feed URL is requested.
     */
    public GuestBookBottomFeedRequest(Context context, String lastId, boolean updateBadgeSession) {
        super(context);
        this.lastId = lastId;
        this.updateBadgeSession = updateBadgeSession;
    }
    
    @Override
    public Object performRequest() {
        String url = configuration.components.guestbook.bottomFeedUrl;
        // Example: lastId "55" gives "<bottom feed url>55/", while null adds nothing.
        url += (lastId != null ? lastId + "/" : "");
        GuestBookRecords result = sendSignedRequest(url, GuestBookRecords.class);
        if (updateBadgeSession) {
            BadgeSession.saveGuestbook(getContext(), result);
        }
        return result;
    }

    @Override
    public void cancel() {
    }

}
