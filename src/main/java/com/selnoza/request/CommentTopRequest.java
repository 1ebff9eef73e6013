/*
 * Fetches a parent item's comments as CommentRecords, either with no position or relative to a
 * "top" comment id.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.CommentRecords;

/** Request to get latest feed. */
public class CommentTopRequest extends TLHttpRequest {

    private String parentId;
    private String parentType;

    private String topId;

    private String baseRequestFormat;
    private String optRequestFormat;

    public CommentTopRequest(Context context, String parentType, String parentId, String topId) {
        super(context);

        this.topId = topId;
        this.parentType = parentType;
        this.parentId = parentId;

        // The base and the optional part are separate formats, so the "/top/id/" suffix is added
        // only when a top id exists.
        this.baseRequestFormat = "%s%s_%s";
        this.optRequestFormat = "/%s/%s/";

    }

    @Override
    public Object performRequest() {
        String url;

        // Without a top id only the base format is used, e.g. "<comment feed url>photo_12" with no
        // trailing slash.
        if (this.topId == null) {
            url = String.format(this.baseRequestFormat,
                    MobitleConfiguration.getInstance().commentFeedURL, this.parentType,
                    this.parentId);

        } else {
            // The joined formats take five arguments, e.g. top id "30" gives "<comment feed
            // url>photo_12/top/30/".
            url = String.format(this.baseRequestFormat + this.optRequestFormat,
                    MobitleConfiguration.getInstance().commentFeedURL, this.parentType,
                    this.parentId, "top", this.topId);

        }
        return sendSignedRequest(url, CommentRecords.class);

    }

    @Override
    public void cancel() {
    }
}
