/*
 * Runs RssService directly against feeds from a local HttpServer on a free port. It then reads
 * back what the service stored through the content provider, the broadcasts it sent, and the
 * per-channel refresh date in shared preferences. refresh inserts a channel row and hands its id
 * and the URL to onHandleIntent on the test thread; entries and refreshDate then read the results
 * by that id. Most paths are served from stubs/feeds, but broken.xml returns an inline malformed
 * feed, so a parse failure can be tested beside a network failure.
 */
package com.mivorio.dev791512.app896387;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RssServiceTest {
    /**
     * These action names must match what the service broadcasts; assertBroadcasts compares against
     * them exactly.
     */
    private static final String STARTING = "com.mivorio.dev791512.app896387.intent.action.FEED_STARTING";
    private static final String PROCESSED = "com.mivorio.dev791512.app896387.intent.action.FEED_PROCESSED";
    /**
     * This is the shared preferences file where the service keeps each channel's last refresh
     * date, keyed by channel id.
     */
    private static final String PREFS = "com.mivorio.dev791512.app896387.RssRefreshDates";
    /**
     * The second item is never closed, so the XML is not well-formed, even though the first item
     * is complete.
     */
    private static final String BROKEN = "<rss><channel><item><title>A</title><guid>a</guid></item>"
            + "<item><title>B</title></channel></rss>";

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The leading slash is stripped. getPath leaves out the query, so news.xml?plain is
            // served the same file under a different URL.
            String name = exchange.getRequestURI().getPath().substring(1);
            byte[] body = name.equals("broken.xml") ? BROKEN.getBytes(StandardCharsets.UTF_8)
                    : Files.readAllBytes(Paths.get("stubs/feeds", name));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Inserts the channel and runs the service with the extras loadFeed puts. */
    private long refresh(String url, boolean mediaSupport) {
        ContentValues channel = new ContentValues();
        channel.put("title", url);
        channel.put("link", url);
        // Inserting the channel first gives a real id; parseId reads it from the last segment of
        // the returned URI.
        long channelId = ContentUris.parseId(app.getContentResolver().insert(RssFeedContract.ChannelColumns.channelsUri, channel));
        Intent intent = new Intent(app, RssService.class);
        intent.putExtra("URL", url);
        intent.putExtra("CHANNEL_ID", channelId);
        intent.putExtra("MEDIA_SUPPORT", mediaSupport);
        intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", false);
        // onHandleIntent runs synchronously, so all rows, broadcasts and preferences are written
        // before this returns.
        Robolectric.buildIntentService(RssService.class, intent).create().get().onHandleIntent(intent);
        return channelId;
    }

    /** The channel's entries, newest first, each as column name to value. */
    private List<Map<String, String>> entries(long channelId) {
        List<Map<String, String>> rows = new ArrayList<>();
        // Appending the channel id to entriesListUri limits the query to that channel's entries.
        Uri uri = ContentUris.withAppendedId(RssFeedContract.EntryColumns.entriesListUri, channelId);
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            while (c.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                // Every column is read with getString, so numbers come back as text and compare as
                // strings.
                for (int i = 0; i < c.getColumnCount(); i++) row.put(c.getColumnName(i), c.getString(i));
                rows.add(row);
            }
        }
        return rows;
    }

    /** The broadcasts of one refresh: FEED_STARTING then FEED_PROCESSED, both carrying the URL. */
    private void assertBroadcasts(String url) {
        // The broadcast list keeps everything sent since the test began or since the last clear,
        // so a size of exactly two means one refresh.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals(STARTING, sent.get(0).getAction());
        assertEquals(url, sent.get(0).getStringExtra("URL"));
        assertEquals(PROCESSED, sent.get(1).getAction());
        assertEquals(url, sent.get(1).getStringExtra("URL"));
        // Because the default is true, this passes only if STARTING is present and false.
        assertFalse(sent.get(1).getBooleanExtra("STARTING", true));
        assertTrue(sent.get(1).hasCategory(Intent.CATEGORY_DEFAULT));
    }

    private String refreshDate(long channelId) {
        // The key is the channel id as decimal text. null means no date was ever stored for that
        // channel.
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(Long.toString(channelId), null);
    }

    @Test
    public void rssFeedWithMediaIsStoredForTheChannel() {
        // Dates are fixed-width strings such as 2024-06-03 09:15:00, so string comparison orders
        // them the same way as time.
        String before = DateParser.getCurrentDate();
        String url = base + "news.xml";
        long ch = refresh(url, true);
        assertBroadcasts(url);

        List<Map<String, String>> e = entries(ch);
        assertEquals(4, e.size());
        // the undated item gets the current date, so it sorts first
        Map<String, String> undated = e.get(0);
        assertEquals("Notice: water supply work on Elm Road", undated.get("title"));
        assertTrue(undated.get("pubdate").compareTo(before) >= 0);

        Map<String, String> first = e.get(1);
        assertEquals("Harbour festival opens this weekend", first.get("title"));
        assertEquals("https://example.org/news/1", first.get("link"));
        assertEquals("<p>Boats, music and food stalls along the <b>old harbour</b>.</p>", first.get("description"));
        assertTrue(first.get("content").startsWith("<p>The harbour festival opens on Saturday"));
        assertEquals("news@example.org (Ada Reporter)", first.get("author"));
        assertEquals("example-news-1", first.get("guid"));
        assertEquals("2024-06-03 09:15:00", first.get("pubdate"));
        assertEquals("http://localhost:8089/thumb.png", first.get("thumb"));
        assertEquals("", first.get("media_link"));

        Map<String, String> second = e.get(2);
        assertEquals("<p>The central library now stays open until 9 pm on weekdays.</p>", second.get("description"));
        assertEquals("Ben Writer", second.get("author"));
        assertEquals("2024-06-01 14:30:00", second.get("pubdate"));
        assertEquals("http://localhost:8089/thumb.png", second.get("thumb"));
        assertEquals("http://localhost:8089/thumb.png", second.get("media_link"));
        assertEquals("2024-05-29 11:45:00", e.get(3).get("pubdate"));
        assertEquals("https://example.org/news/3", e.get(3).get("guid"));

        // RSSContentActivity shows the entries whose last_update is at or after the refresh date
        String refreshed = refreshDate(ch);
        assertNotNull(refreshed);
        for (Map<String, String> row : e) assertTrue(row.get("last_update").compareTo(refreshed) >= 0);

        // A later refresh adds nothing. The undated item, made to look stored earlier without its
        // guid, is found by title and thumb although its filled-in date differs (has_date=false).
        ContentValues earlier = new ContentValues();
        earlier.put("pubdate", "2000-01-01 00:00:00");
        earlier.put("guid", "");
        // The title=? selection matches that title in every channel, but only one channel exists
        // at this point.
        app.getContentResolver().update(RssFeedContract.EntryColumns.entriesUri, earlier, "title=?", new String[] { undated.get("title") });
        refresh(url, true);
        // Still four rows shows that the second fetch inserted no duplicates.
        assertEquals(4, entries(ch).size());
        // without media support no thumbs are taken
        List<Map<String, String>> plain = entries(refresh(base + "news.xml?plain", false));
        assertEquals(4, plain.size());
        for (Map<String, String> row : plain) {
            assertEquals("", row.get("thumb"));
            assertEquals("", row.get("media_link"));
        }
    }

    @Test
    public void atomFeedIsStoredForTheChannel() {
        String url = base + "updates.atom";
        long ch = refresh(url, true);
        assertBroadcasts(url);

        List<Map<String, String>> e = entries(ch);
        assertEquals(3, e.size());
        Map<String, String> first = e.get(0);
        assertEquals("Version 2.1 released", first.get("title"));
        assertEquals("https://example.org/updates/1", first.get("link"));
        assertEquals("Faster start-up and a new dark theme.", first.get("summary"));
        assertEquals("<p>Version 2.1 starts faster and adds a <b>dark theme</b>.</p>", first.get("content"));
        assertEquals("Cara Developer", first.get("author"));
        assertEquals("urn:uuid:5a0c2f4e-1b7d-4c3e-9f21-7d1e0b6a9c11", first.get("guid"));
        assertEquals("2024-06-04 10:00:00", first.get("pubdate"));
        // The Atom feed has no media, so thumb stays empty even with media support on.
        assertEquals("", first.get("thumb"));
        assertEquals("Dan Operator", e.get(1).get("author"));
        assertEquals("2024-05-30 06:30:00", e.get(1).get("pubdate"));
        // only <updated>, with fractional seconds
        assertEquals("2024-05-20 15:45:30", e.get(2).get("pubdate"));
        assertNotNull(refreshDate(ch));
    }

    @Test
    public void unreachableUrlOrUnparseableFeedStoresNothingAndStillFinishes() throws Exception {
        int closedPort;
        // The socket is bound to a free port and closed, so a connection to that port is refused
        // unless something else binds it in between.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String unreachable = "http://127.0.0.1:" + closedPort + "/news.xml";
        long ch = refresh(unreachable, true);
        // Both broadcasts are sent even when the fetch fails, so the screens' progress indicators
        // still stop.
        assertBroadcasts(unreachable);
        assertEquals(0, entries(ch).size());
        // A failed fetch stores no refresh date.
        assertNull(refreshDate(ch));

        // Clearing keeps assertBroadcasts counting only the two broadcasts of the next refresh.
        shadowOf(app).clearBroadcastIntents();
        String broken = base + "broken.xml";
        ch = refresh(broken, true);
        assertBroadcasts(broken);
        // No entries at all: item A, though complete before the parse error, is not stored either.
        assertEquals(0, entries(ch).size());
        assertNull(refreshDate(ch));
    }
}
