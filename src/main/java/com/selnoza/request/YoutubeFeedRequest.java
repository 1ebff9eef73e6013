/*
 * Loads the configured YouTube feed with a signed request and returns the parsed YoutubeRecords.
 * When built with updateBadgeSession set to true, it also saves those records into BadgeSession
 * before returning; the one-argument constructor leaves that off.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.YoutubeRecords;
import com.selnoza.util.BadgeSession;

public class YoutubeFeedRequest extends TLHttpRequest {
    private MobitleConfiguration configuration = MobitleConfiguration.getInstance();
    private boolean updateBadgeSession = false;

    public YoutubeFeedRequest(Context context) {
        this(context, false);
    }

    public YoutubeFeedRequest(Context context, boolean updateBadgeSession) {
        super(context);

        this.updateBadgeSession = updateBadgeSession;
    }

    @Override
    public Object performRequest() {
        String requestURL = configuration.components.youtube.feedUrl;

        YoutubeRecords records = sendSignedRequest(requestURL, YoutubeRecords.class);

        // The save happens after parsing and before the return, so BadgeSession receives the same
        // records object that the caller gets.
        if (updateBadgeSession) {
            BadgeSession.saveYoutube(getContext(), records);
        }

        return records;
    }

    @Override
    public void cancel() {

    }
}
