/*
 * Fetches the mention feed with a signed request and adds a relative-time string to each status
 * before returning the parsed TwitterUserRecords. The URL is the configured mention feed unless a
 * nextURL was supplied, which lets a caller follow a later page of results.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.TLUtility;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.TwitterUserRecords;

public class TwitterMentionRequest extends TLHttpRequest {
    private MobitleConfiguration configuration = MobitleConfiguration.getInstance();
    private String nextURL = null;
    public static final String TAG = "JOHNDOE";

    public TwitterMentionRequest (Context context) {
        this(context, null, null, null);
    }

    /**
     * Only the base constructor runs here, so nextURL stays null and performRequest reads the
     * configured mention feed URL.
     */
    public TwitterMentionRequest(Context context, String maxId, Integer page, String sinceId) {
        super(context);
    }

    public TwitterMentionRequest(Context context, String nextURL) {
        super(context);

        this.nextURL = nextURL;
    }

    @Override
    public boolean useISO8601() {
        return true;
    }

    @Override
    public Object performRequest() {
        String requestURL = configuration.components.twitter.mentionFeedURL;

        if (nextURL != null) {
            requestURL = nextURL;
        }

        TwitterUserRecords records =
                sendSignedRequest(
                        requestURL,
                        TwitterUserRecords.class
                );

        // Statuses are changed in place, so the returned records carry a display-ready agoTime
        // derived from each pub_date with this request's context.
        for (int i = 0; i < records.objects.length; i++) {
            TwitterUserRecords.Status status = records.objects[i];

            status.agoTime = TLUtility.getDateStringAgo(getContext(), status.pub_date);
        }

        return records;
    }

    @Override
    public void cancel() {

    }
}
