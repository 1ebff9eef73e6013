/*
 * Holds parsed items. FeedHandler adds to items directly, and getItems returns that same list.
 */
package com.selnoza.request.rssparser;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a parsed feed, in document order.
 */
public class Feed {
    List<Item> items = new ArrayList<Item>();

    public List<Item> getItems() {
        return items;
    }
}
