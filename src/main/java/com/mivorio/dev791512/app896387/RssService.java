/*
 * Runs one feed refresh per intent on the IntentService worker thread, one intent at a time.
 * onHandleIntent announces the start, fetchFeed downloads the document, and parseFeed walks it
 * with a pull parser. parseFeed hands each item or entry to readEntry, which builds one
 * ContentValues row through readText, readAuthorName, isImage and putText. The rows are inserted
 * only after parsing finishes, and then the channel's refresh date is saved. The finish broadcast
 * goes out whatever happened.
 */
package com.mivorio.dev791512.app896387;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fetches one feed (RSS 2.0 or Atom), inserts its entries into the provider and tells
 * RSSActivityBase through the FEED_STARTING and FEED_PROCESSED broadcasts. The extras are the ones
 * loadFeed puts: URL, CHANNEL_ID and MEDIA_SUPPORT.
 */
public class RssService extends IntentService {

    private static final String TAG = "RssService";

    private static final String ACTION_FEED_STARTING = "com.mivorio.dev791512.app896387.intent.action.FEED_STARTING";
    private static final String ACTION_FEED_PROCESSED = "com.mivorio.dev791512.app896387.intent.action.FEED_PROCESSED";
    /** RSSContentActivity reads the refresh date of a channel from here, keyed by channel id. */
    private static final String REFRESH_DATES_PREFS = "com.mivorio.dev791512.app896387.RssRefreshDates";

    /**
     * Applies to connecting and to each read separately, so a slow but steady download is not cut
     * off after 15 s in total.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    public RssService() {
        super("RssService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The system can pass null when it restarts the service. There is then nothing to fetch.
        if (intent == null) {
            return;
        }
        final String url = intent.getStringExtra("URL");
        // Defaults to -1 when the extra is missing. The value is then still written as channel_id
        // and used as the preferences key.
        final long channelId = intent.getLongExtra("CHANNEL_ID", -1);
        final boolean mediaSupport = intent.getBooleanExtra("MEDIA_SUPPORT", false);

        // The start broadcast carries STARTING true and the finish broadcast false. Both carry the
        // URL, so a receiver can tell which feed they concern.
        broadcast(ACTION_FEED_STARTING, url, true);
        try {
            // Taken before the inserts, so every entry of this refresh has last_update >= it.
            String refreshDate = DateParser.getCurrentDate();

            // The whole feed is parsed first, so a failed fetch or parse stores nothing.
            List<ContentValues> entries = fetchFeed(url, channelId, mediaSupport);
            // Each row is a separate insert call. An exception from the provider ends the loop,
            // and the rows inserted before it stay stored.
            for (ContentValues values : entries) {
                getContentResolver().insert(RssFeedContract.EntryColumns.entriesUri, values);
            }

            // Reached only when the fetch, the parse and every insert succeeded, so a failed
            // refresh keeps the channel's previous date. apply writes to disk in the background.
            getSharedPreferences(REFRESH_DATES_PREFS, MODE_PRIVATE).edit()
                    .putString(Long.toString(channelId), refreshDate)
                    .apply();
        } catch (IOException e) {
            // A malformed URL lands here too, since MalformedURLException is an IOException.
            // Runtime exceptions are not caught and leave the method after the finally block.
            Log.w(TAG, "could not fetch feed " + url, e);
        } catch (XmlPullParserException e) {
            Log.w(TAG, "could not parse feed " + url, e);
        } finally {
            // Always sent, so the list's refresh indicator stops.
            broadcast(ACTION_FEED_PROCESSED, url, false);
        }
    }

    private void broadcast(String action, String url, boolean starting) {
        Intent intent = new Intent(action);
        // An intent filter matches only if it lists every category of the intent, so receivers
        // must declare CATEGORY_DEFAULT.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("URL", url);
        intent.putExtra("STARTING", starting);
        sendBroadcast(intent);
    }

    /**
     * A status outside 2xx is an IOException.
     */
    private static List<ContentValues> fetchFeed(String url, long channelId, boolean mediaSupport) throws IOException, XmlPullParserException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // getResponseCode opens the connection and sends the request. For example, a 304 or a
            // 404 becomes an IOException, so nothing is parsed or stored.
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                XmlPullParser parser = Xml.newPullParser();
                // Android's parser processes namespaces; names are matched with their prefixes.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                // null: the encoding comes from the XML declaration (UTF-8 by default)
                parser.setInput(in, null);
                return parseFeed(parser, channelId, mediaSupport);
            } finally {
                // The stream is closed before disconnect, on both success and failure.
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Namespaces are not processed, so names are matched as written ("content:encoded"). RSS
     * items and Atom entries are both read; everything outside them is skipped.
     */
    static List<ContentValues> parseFeed(XmlPullParser parser, long channelId, boolean mediaSupport) throws IOException, XmlPullParserException {
        List<ContentValues> entries = new ArrayList<ContentValues>();
        int event;
        // Events outside items pass by without consuming anything. readEntry leaves the parser on
        // the entry's end tag, so this loop resumes right after it. A feed with no items gives an
        // empty list.
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("item".equals(name) || "entry".equals(name)) {
                    entries.add(readEntry(parser, channelId, mediaSupport));
                }
            }
        }
        return entries;
    }

    /**
     * Reads one item or entry up to its end tag. Fields are taken from its direct children only
     * (an Atom source's title is not the entry's); media elements at any depth, e.g. inside
     * media:group. Media is read only with mediaSupport.
     */
    private static ContentValues readEntry(XmlPullParser parser, long channelId, boolean mediaSupport) throws IOException, XmlPullParserException {
        // This is the depth of the item's own start tag. Its matching end tag has the same depth,
        // and its direct children are at depth + 1.
        final int depth = parser.getDepth();
        final boolean atom = "entry".equals(parser.getName());

        ContentValues values = new ContentValues();
        values.put("channel_id", Long.valueOf(channelId));
        String pubDate = null;
        String updated = null;
        String thumb = null;
        String mediaLink = null;

        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            // A child's END_TAG reports its own, deeper depth, so only the item's end tag stops
            // the loop.
            if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                break;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            // These checks run before the direct-child check, so media inside media:group count as
            // well. Only the first thumbnail is kept.
            if ("media:thumbnail".equals(name)) {
                if (mediaSupport && thumb == null) {
                    thumb = parser.getAttributeValue(null, "url");
                }
                continue;
            }
            if ("media:content".equals(name) || "enclosure".equals(name)) {
                if (mediaSupport && mediaLink == null && isImage(parser.getAttributeValue(null, "medium"), parser.getAttributeValue(null, "type"), "enclosure".equals(name))) {
                    mediaLink = parser.getAttributeValue(null, "url");
                }
                continue;
            }
            // Deeper elements that are not media are passed over. Their text events are dropped by
            // the continue above.
            if (parser.getDepth() != depth + 1) {
                continue;
            }

            if ("title".equals(name)) {
                putText(values, "title", readText(parser));
            } else if ("link".equals(name)) {
                // RSS links carry the URL as text and Atom links carry it as href. An atom:link
                // inside an RSS item has a different name and is never read. For RSS text links, a
                // later link element overwrites an earlier one.
                String href = parser.getAttributeValue(null, "href");
                if (href == null) {
                    putText(values, "link", readText(parser));
                } else {
                    // Atom: the first link without rel, or with rel="alternate"
                    String rel = parser.getAttributeValue(null, "rel");
                    // For example, link rel="self" href="a" followed by link href="b" stores b. A
                    // later alternate link is then ignored.
                    if ((rel == null || "alternate".equals(rel)) && !values.containsKey("link")) {
                        putText(values, "link", href);
                    }
                }
            } else if ("description".equals(name)) {
                putText(values, "description", readText(parser));
            } else if ("summary".equals(name)) {
                putText(values, "summary", readText(parser));
            } else if ("content:encoded".equals(name) || "content".equals(name)) {
                putText(values, "content", readText(parser));
            } else if ("author".equals(name)) {
                // An author from either branch overwrites a dc:creator read earlier, and a
                // dc:creator after an author is skipped. So author wins in either order, unless
                // its text is empty.
                putText(values, "author", atom ? readAuthorName(parser) : readText(parser));
            } else if ("dc:creator".equals(name)) {
                String creator = readText(parser);
                if (!values.containsKey("author")) putText(values, "author", creator);
            } else if ("guid".equals(name) || "id".equals(name)) {
                // When several guid or id children appear, the last non-empty one is kept.
                putText(values, "guid", readText(parser));
            } else if ("pubDate".equals(name) || "published".equals(name)) {
                // pubDate or published is preferred over updated below, so an Atom entry with both
                // dates is stored by published.
                pubDate = readText(parser);
            } else if ("updated".equals(name)) {
                updated = readText(parser);
            }
        }

        // The list shows the summary as plain text; the description keeps its HTML for the detail screen.
        if (!values.containsKey("summary") && values.containsKey("description")) {
            // For example, a description of <p>Tom &amp; Jerry</p> gives the summary Tom & Jerry.
            // trim removes the line breaks that fromHtml adds for block tags.
            putText(values, "summary", Html.fromHtml(values.getAsString("description")).toString().trim());
        }

        // Without a thumbnail, the image media link also serves as the thumbnail. With neither,
        // putText leaves both keys out.
        if (thumb == null) {
            thumb = mediaLink;
        }
        putText(values, "thumb", thumb);
        putText(values, "media_link", mediaLink);

        // Without a date the provider fills in the current one; has_date=false keeps that date out
        // of its duplicate matching.
        Date date = DateParser.parse(pubDate != null ? pubDate : updated);
        if (date != null) {
            values.put("pubdate", DateParser.format(date));
        } else {
            values.put("has_date", false);
        }
        return values;
    }

    /**
     * media:content counts as an image with medium="image", a type image/*, or neither attribute.
     * An enclosure needs a type image/*.
     */
    private static boolean isImage(String medium, String type, boolean enclosure) {
        // Traces: an enclosure with type audio/mpeg is false, and an enclosure without a type is
        // false. media:content with no attributes is true, media:content with medium video and no
        // type is false, and media:content with a type of image/png is true.
        if (type != null) {
            return type.startsWith("image/") || (!enclosure && "image".equals(medium));
        }
        return !enclosure && (medium == null || "image".equals(medium));
    }

    /** Leaves the key out when the text is null or empty, so the provider fills its default. */
    private static void putText(ContentValues values, String key, String text) {
        // readText trims, so text made only of whitespace also counts as empty here.
        if (text != null && text.length() > 0) {
            values.put(key, text);
        }
    }

    /**
     * The text inside the current element, CDATA included. Tags of child elements (Atom xhtml
     * content) are dropped and their text kept. Ends on the element's end tag.
     */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        // Counts the open elements, starting at 1 for the current one, and appends the text of
        // nested tags. For example, <content type="xhtml"><div><p>Hi</p></div></content> returns
        // Hi.
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                // A truncated document fails the whole feed, so none of its entries is stored.
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        return text.toString().trim();
    }

    /** The name child of an Atom author element. Ends on the author's end tag. */
    private static String readAuthorName(XmlPullParser parser) throws IOException, XmlPullParserException {
        final int depth = parser.getDepth();
        // Stays null when there is no name child, and putText then leaves author out. A name
        // element at any depth inside author is read, and the last one wins.
        String name = null;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                break;
            }
            if (event == XmlPullParser.START_TAG && "name".equals(parser.getName())) {
                name = readText(parser);
            }
        }
        return name;
    }
}
