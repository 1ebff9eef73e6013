/*
 * Builds an RssRecord from a parsed Feed by adding one Entry per item, in the order getItems
 * yields them, to the inherited entries list.
 */
package com.selnoza.request.rssparser;

import android.content.Context;

import com.selnoza.record.RssRecord;

public class FeedRssRecordAdapter extends RssRecord {
    public FeedRssRecordAdapter(Context context, Feed feed) {
        for (Item item : feed.getItems()) {
            // A missing link becomes an empty string, and a missing description falls back to the
            // item's content.
            String link = item.getLink() == null ? "" : item.getLink().toString();
            String description = item.getDescription() == null ? item.getContent() : item.getDescription();

            Entry entry = new Entry(
                    context,
                    item.getTitle(),
                    description,
                    link,
                    item.getPubdate(),
                    item.getImageUrl()
            );

            this.entries.add(entry);
        }
    }
}
