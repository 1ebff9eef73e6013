/*
 * Turns feed bytes into a Feed through SAX callbacks that share state. item is the entry being
 * built and is null outside an item; text collects character data. startElement opens an item,
 * takes the first image URL and resets text at each field that is read; endElement stores the
 * trimmed text in the matching field or adds the finished item. handleFeed sets feedUrl and a
 * fresh Feed, so one instance parses one feed at a time.
 */
package com.selnoza.request.rssparser;

import android.content.Context;

import com.selnoza.util.TLDateMapper;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Parses an RSS 2.0 document with SAX. Links and image URLs are resolved against the feed URL.
 * Dates are read with InputType.RSS_ENGLISH_LOCALE.
 */
public class FeedHandler extends DefaultHandler {
    private static final String MEDIA_NS = "http://search.yahoo.com/mrss/";
    /**
     * Elements whose text is read.
     */
    private static final List<String> FIELDS = Arrays.asList("title", "link", "description", "encoded", "pubDate");

    private Context context;
    private URL feedUrl;
    private Feed feed;
    private Item item;
    private StringBuilder text = new StringBuilder();

    public FeedHandler(Context context) {
        this.context = context;
    }

    public Feed handleFeed(URL feedUrl, byte[] body) throws Exception {
        this.feedUrl = feedUrl;
        feed = new Feed();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With namespaces on, content:encoded arrives as localName "encoded", and media elements
        // can be told apart by their uri.
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new ByteArrayInputStream(body), this);
        return feed;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("item".equals(localName)) {
            item = new Item();
        } else if (item != null) {
            String url = attributes.getValue("url");
            String type = attributes.getValue("type");
            // The first match wins: an enclosure or any MEDIA_NS element with a url attribute
            // whose type is missing or starts with "image/". An enclosure with type "audio/mpeg"
            // is skipped.
            if (url != null && item.imageUrl == null && ("enclosure".equals(localName) || MEDIA_NS.equals(uri))
                    && (type == null || type.startsWith("image/"))) {
                item.imageUrl = resolve(url).toString();
            }
            if (FIELDS.contains(localName)) {
                text.setLength(0);
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (item != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Skipping MEDIA_NS elements stops a media title from overwriting the item's own title.
        // Channel-level elements are ignored because item is null.
        if (item == null || MEDIA_NS.equals(uri)) {
            return;
        }
        String value = text.toString().trim();
        if ("item".equals(localName)) {
            feed.items.add(item);
            item = null;
        } else if ("title".equals(localName)) {
            item.title = value;
        } else if ("link".equals(localName) && value.length() > 0) {
            item.link = resolve(value);
        } else if ("description".equals(localName)) {
            item.description = value;
        } else if ("encoded".equals(localName)) {
            item.content = value;
        } else if ("pubDate".equals(localName)) {
            item.pubdate = TLDateMapper.getDate(context, value, TLDateMapper.InputType.RSS_ENGLISH_LOCALE);
        }
    }

    /**
     * A relative spec such as "post/1" resolves against feedUrl. A malformed one aborts the whole
     * parse as a SAXException.
     */
    private URL resolve(String spec) throws SAXException {
        try {
            return new URL(feedUrl, spec);
        } catch (MalformedURLException e) {
            throw new SAXException(e);
        }
    }
}
