/*
 * Fetches an album feed from a caller-supplied URL and, when asked, records the result in
 * BadgeSession before returning it.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.record.AlbumRecords;
import com.selnoza.util.BadgeSession;

/**
 * アルバム取得Request.
 *
 */
public class AlbumFeedRequest extends TLHttpRequest {
    private String feedUrl;

    /**
     * When true, performRequest stores the fetched records through BadgeSession.saveAlbum; the
     * two-argument constructor leaves it false.
     */
    private boolean updateBadgeSession;
    /**
     * アルバム取得リクエスト.
     * @param context context
     * @param feedUrl アルバムURL
     */
    public AlbumFeedRequest(Context context, String feedUrl) {
        this(context, feedUrl, false);
    }

    /**
     * アルバム取得リクエスト.
     * @param context context
     * @param feedUrl アルバムURL
     * @param updateBadgeSession updateBadgeSession
     */
    public AlbumFeedRequest(Context context, String feedUrl, boolean updateBadgeSession) {
        super(context);
        this.feedUrl = feedUrl;
        this.updateBadgeSession = updateBadgeSession;
    }

    @Override
    public Object performRequest() {
        // The URL is used exactly as given, with no trailing-slash handling or placeholders added.
        AlbumRecords record = sendSignedRequest(feedUrl, AlbumRecords.class);
        if (updateBadgeSession) {
            BadgeSession.saveAlbum(getContext(), record);
        }
        return record;
    }

    @Override
    public void cancel() {
    }
}
