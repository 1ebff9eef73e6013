/*
 * Downloads the configured RSS feed as raw bytes without signing, parses them into a Feed and
 * returns an adapter over it rather than the feed itself.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.request.rssparser.Feed;
import com.selnoza.request.rssparser.FeedHandler;
import com.selnoza.request.rssparser.FeedRssRecordAdapter;

import java.net.URL;

public class RssFeedRequest extends TLHttpRequest {
    private String feedUrl;

    public RssFeedRequest(Context context) {
        super(context);
        this.feedUrl = MobitleConfiguration.getInstance().components.rss.feedUrl;
    }

    @Override
    public Object performRequest() throws Exception {
        byte[] response = sendUnsignedRequestBytes(feedUrl);
        // A null body is turned into an exception here, before any parsing is attempted.
        if(response == null) {
            throw new Exception("feedUrl response is null");
        }

        FeedHandler feedHandler = new FeedHandler(getContext());
        // The feed URL is passed with the bytes as a URL object, so a malformed URL string throws
        // at this point.
        Feed feed = feedHandler.handleFeed(new URL(feedUrl), response);

        FeedRssRecordAdapter adapter = new FeedRssRecordAdapter(getContext(), feed);

        return adapter;
    }

    @Override
    public void cancel() {
    }
}
