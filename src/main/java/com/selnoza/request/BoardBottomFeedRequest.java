/*
 * Loads an older page of a board feed by adding lastId and categoryId path segments to the given
 * feed URL, and can save the records with BadgeSession.saveBoard.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.record.BoardRecords;
import com.selnoza.util.BadgeSession;

public class BoardBottomFeedRequest extends TLHttpRequest {
    private String feedUrl;
    private String lastId;
    private String categoryId;

    private boolean updateBadgeSession;

    public BoardBottomFeedRequest(Context context, String feedUrl, String lastId, String categoryId) {
        this(context, feedUrl, lastId, categoryId, false);
    }
    
    public BoardBottomFeedRequest(Context context, String feedUrl, String lastId, String categoryId, boolean updateBadgeSession) {
        super(context);
        // A slash is added only when one is missing, so "x/board" and "x/board/" both end up as
        // "x/board/%s/%s/"; an empty feedUrl makes charAt throw.
        this.feedUrl = feedUrl.charAt(feedUrl.length() - 1) != '/' ? feedUrl + "/" : feedUrl;
        this.feedUrl += "%s/%s/";
        this.lastId = lastId;
        this.categoryId = categoryId;
        this.updateBadgeSession = updateBadgeSession;
    }

    @Override
    public Object performRequest() {
        // Fills the two placeholders, e.g. lastId "42" and categoryId "7" give "x/board/42/7/".
        String url = String.format(feedUrl, lastId, categoryId);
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
