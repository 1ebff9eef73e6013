/*
 * Fetches the Twitter feed at the configured feedURL with a signed request, or at a
 * caller-supplied nextURL for a following page, then adds a relative-time string to every status
 * before returning the TwitterUserRecords. It follows the same flow as the mention request and
 * differs only in the default URL.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.TLUtility;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.TwitterUserRecords;

public class TwitterTimelineRequest extends TLHttpRequest {
    private MobitleConfiguration configuration = MobitleConfiguration.getInstance();
    private String nextURL = null;
    public static final String TAG = "JOHNDOE";
    private String sinceId;

    public TwitterTimelineRequest (Context context) {
        this(context, null, null, null);
    }

    /**
     * Only the base constructor runs here, so nextURL stays null and the configured feedURL is
     * used.
     */
    public TwitterTimelineRequest(Context context, String maxId, Integer page, String sinceId) {
        super(context);
    }

    public TwitterTimelineRequest(Context context, String nextURL) {
        super(context);

        this.nextURL = nextURL;
    }

    @Override
    public boolean useISO8601() {
        return true;
    }

    @Override
    public Object performRequest() {
        String requestURL = configuration.components.twitter.feedURL;

        if (nextURL != null) {
            requestURL = nextURL;
        }

        TwitterUserRecords records =
                sendSignedRequest(
                        requestURL,
                        TwitterUserRecords.class
                );

        for (int i = 0; i < records.objects.length; i++) {
            TwitterUserRecords.Status status = records.objects[i];

            // agoTime is derived from pub_date using this request's context, and each status is
            // updated in place inside the records that are returned.
            status.agoTime = TLUtility.getDateStringAgo(getContext(), status.pub_date);
        }

        return records;
    }

    @Override
    public void cancel() {

    }
}
