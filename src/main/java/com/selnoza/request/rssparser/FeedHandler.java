package com.selnoza.request.rssparser;

import android.content.Context;

import com.selnoza.util.TLDateMapper;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

/**
 * Parses an RSS 2.0 or Atom document with SAX. Links and image URLs are resolved against the feed
 * URL. RSS dates are read with InputType.RSS_ENGLISH_LOCALE, Atom dates as RFC 3339.
 */
public class FeedHandler extends DefaultHandler {
    private static final String MEDIA_NS = "http://search.yahoo.com/mrss/";
    /**
     * Elements whose text is read; text of other elements nested in them (xhtml content) is kept.
     */
    private static final List<String> FIELDS = Arrays.asList("title", "link", "description", "summary",
            "content", "encoded", "pubDate", "published", "updated");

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
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new ByteArrayInputStream(body), this);
        return feed;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("item".equals(localName) || "entry".equals(localName)) {
            item = new Item();
        } else if (item != null) {
            String href = attributes.getValue("href");
            String url = attributes.getValue("url");
            String type = attributes.getValue("type");
            String rel = attributes.getValue("rel");
            if ("link".equals(localName) && href != null) {
                // Atom: the alternate link is the entry's page, an image enclosure its picture.
                if (rel == null || "alternate".equals(rel)) {
                    item.link = resolve(href);
                } else if ("enclosure".equals(rel) && type != null && type.startsWith("image/") && item.imageUrl == null) {
                    item.imageUrl = resolve(href).toString();
                }
            } else if (url != null && item.imageUrl == null && ("enclosure".equals(localName) || MEDIA_NS.equals(uri))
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
        if (item == null || MEDIA_NS.equals(uri)) {
            return;
        }
        String value = text.toString().trim();
        if ("item".equals(localName) || "entry".equals(localName)) {
            feed.items.add(item);
            item = null;
        } else if ("title".equals(localName)) {
            item.title = value;
        } else if ("link".equals(localName) && value.length() > 0) {
            item.link = resolve(value);
        } else if ("description".equals(localName) || "summary".equals(localName)) {
            item.description = value;
        } else if ("encoded".equals(localName) || "content".equals(localName)) {
            item.content = value;
        } else if ("pubDate".equals(localName)) {
            item.pubdate = TLDateMapper.getDate(context, value, TLDateMapper.InputType.RSS_ENGLISH_LOCALE);
        } else if ("published".equals(localName) || "updated".equals(localName) && item.pubdate == null) {
            item.pubdate = parseAtomDate(value);
        }
    }

    private URL resolve(String spec) throws SAXException {
        try {
            return new URL(feedUrl, spec);
        } catch (MalformedURLException e) {
            throw new SAXException(e);
        }
    }

    /**
     * For example, "2003-12-13T18:30:02.25+01:00" or "2003-12-13T17:30:02Z". Returns null when the
     * text does not match.
     */
    private static Date parseAtomDate(String value) {
        String date = value.replaceFirst("\\.\\d+", "").replaceFirst("Z$", "+0000")
                .replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
