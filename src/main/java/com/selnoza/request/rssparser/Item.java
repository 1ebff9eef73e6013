/*
 * Plain holder for one parsed entry. FeedHandler sets its package-private fields directly, and the
 * getters only read them.
 */
package com.selnoza.request.rssparser;

import java.net.URL;
import java.util.Date;

/**
 * One RSS item or Atom entry. Any field may be null when the feed leaves it out.
 */
public class Item {
    String title;
    String description;
    String content;
    /**
     * Already resolved against the feed URL.
     */
    URL link;
    Date pubdate;
    /**
     * The first image found, as an absolute URL string.
     */
    String imageUrl;

    public String getTitle() {
        return title;
    }

    /**
     * RSS description or Atom summary, usually HTML.
     */
    public String getDescription() {
        return description;
    }

    /**
     * RSS content:encoded or Atom content.
     */
    public String getContent() {
        return content;
    }

    public URL getLink() {
        return link;
    }

    public Date getPubdate() {
        return pubdate;
    }

    /**
     * An image enclosure, media:thumbnail or media:content.
     */
    public String getImageUrl() {
        return imageUrl;
    }
}
