/*
 * Loads the newest page of a board category from the provider's v1 feed path, keyed by the app id,
 * and can save the records with BadgeSession.saveBoard.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.configuration.AppInfoFactory;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.BoardRecords;
import com.selnoza.util.BadgeSession;

/** Request to get latest feed. */
public class BoardFeedRequest extends TLHttpRequest {

    private String feedUrl;

    private String appId;

    private String categoryId;
    
    private boolean updateBadgeSession;

    public BoardFeedRequest(Context context, String categoryId) {
        this(context, categoryId, false);
    }

    public BoardFeedRequest(Context context, String categoryId, boolean updateBadgeSession) {
        super(context);
        // The base URL and app id are resolved once here, so later configuration changes do not
        // reach a request that is already built.
        this.feedUrl = AppInfoFactory.getAppInfo(context).getProviderFeedUrlV1();
        this.feedUrl += "%s/board/%s/";
        this.categoryId = categoryId;
        this.appId = MobitleConfiguration.getInstance().getAppId(context);
        this.updateBadgeSession = updateBadgeSession;
    }
    
    @Override
    public Object performRequest() {
        // Example: app id "a1" and category "5" give "<v1 feed url>a1/board/5/".
        String url = String.format(feedUrl, appId, categoryId);
        BoardRecords record = sendSignedRequest(url, BoardRecords.class);
        if (updateBadgeSession) {
            BadgeSession.saveBoard(getContext(), record);
        }
        return record;
    }

    @Override
    public void cancel() {
    }
}
