/*
 * Fetches the comments below a given comment id for a parent item, parsed as CommentRecords.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.CommentRecords;

/** Request to get the comments below a given comment id. */
public class CommentBottomRequest extends TLHttpRequest {

    private String parentId;
    private String parentType;

    private String bottomId;

    private String requestFormat;

    public CommentBottomRequest(Context context, String parentType, String parentId,
            String bottomId) {
        super(context);

        this.bottomId = bottomId;
        this.parentType = parentType;
        this.parentId = parentId;

        this.requestFormat = "%s%s_%s/%s/%s";

    }

    @Override
    public Object performRequest() {
        // The format puts no slash after commentFeedURL, so that URL must supply it. Example: type
        // "photo", id "12" and bottom id "40" give "<comment feed url>photo_12/bottom/40", with no
        // trailing slash.
        String url = String.format(this.requestFormat,
                MobitleConfiguration.getInstance().commentFeedURL, this.parentType, this.parentId,
                "bottom", this.bottomId);

        return sendSignedRequest(url, CommentRecords.class);
    }

    @Override
    public void cancel() {
    }
}
