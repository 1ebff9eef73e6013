/*
 * Fetches the link feed with a signed GET into LinkRecords and, when asked, records the result in
 * the badge session before returning it.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.LinkRecords;
import com.selnoza.util.BadgeSession;

public class LinkRequest extends TLHttpRequest {
    private MobitleConfiguration configuration;
    private boolean updateBadgeSession;

    public LinkRequest(Context context) {
        // The plain constructor leaves badge tracking off.
        this(context, false);
    }

    public LinkRequest(Context context, boolean badgeSesson) {
        super(context);

        configuration = MobitleConfiguration.getInstance();
        this.updateBadgeSession = badgeSesson;
    }

    @Override
    public Object performRequest() throws Exception {
        String requestUrl = configuration.components.link.feedUrl;

        LinkRecords records = sendSignedRequest(requestUrl, LinkRecords.class);

        // The badge session is written only after the feed has been fetched and parsed, so an
        // exception from the fetch leaves it untouched.
        if(updateBadgeSession) {
            BadgeSession.saveLink(getContext(), records);
        }

        return records;
    }

    @Override
    public void cancel() {
    }
}
