/*
 * Drives the RSS and Atom list screens end to end under Robolectric. Each test opens a screen
 * through the HomeScreenTest helpers, takes the service intent the screen queued, and runs that
 * service by hand. It then checks the rows, clicks, long presses and refresh controls. Before each
 * test a local HttpServer answers every path with the file of the same path under stubs/feeds, so
 * the fetch reads fixed feed files. refresh runs the service and waits for the list, and
 * refreshItem finds the toolbar's refresh entry.
 */
package com.mivorio.dev791512.app896387;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * The feed lists, opened from the home screen, with their feeds served from stubs/feeds on the
 * port their feed URL setting names.
 */
@RunWith(RobolectricTestRunner.class)
public class RssScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = serveFeeds();
    }

    /** Serves stubs/feeds on the port of the feed URL setting. */
    static HttpServer serveFeeds() throws Exception {
        // The port is taken from the configured feed URL, so that setting must name an explicit
        // port: getPort gives -1 otherwise, and InetSocketAddress rejects that with
        // IllegalArgumentException.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.Rss93748_rss_feed_url)).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            // The path is resolved against stubs/feeds relative to the working directory. A path
            // with no file makes readAllBytes throw inside the handler before any response headers
            // are sent.
            byte[] body = Files.readAllBytes(new File("stubs/feeds" + exchange.getRequestURI().getPath()).toPath());
            // The content length is the exact body size, and closing the response stream below
            // ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the listener without waiting for open exchanges, since every test
        // starts a new server on the same fixed port.
        server.stop(0);
    }

    /** Runs the service the screen started, as the system would, and waits for the list to show rowCount rows. */
    static RecyclerView refresh(Activity screen, Intent serviceIntent, int rowCount) throws Exception {
        // The service is built by Robolectric and onHandleIntent runs on the test thread, so the
        // fetch and the database writes are done before the polling loop starts.
        RssService service = Robolectric.buildIntentService(RssService.class, serviceIntent).create().get();
        service.onHandleIntent(serviceIntent);
        RecyclerView list = screen.findViewById(R.id.list);
        // The loader queries again on a worker thread once the provider tells of the change.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != rowCount; i++) {
            // Each pass idles the main looper to deliver loader results, then sleeps 20 ms. After
            // 200 passes (about 4 s) the assertion below reports the count that was reached.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(rowCount, list.getAdapter().getItemCount());
        // RecyclerView binds view holders only after measure and layout. The fixed 1080 by 4000 px
        // area is large so the rows the tests read get bound and findViewHolderForAdapterPosition
        // returns them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static MenuItem refreshItem(Activity screen) {
        // The refresh entry sits in the menu of the appcompat action bar's Toolbar. findItem gives
        // null if that menu has no such id.
        Toolbar bar = screen.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return bar.getMenu().findItem(R.id.refresh);
    }

    @Test
    public void rssListFetchesShowsEntriesAndOpensOrSharesThem() throws Exception {
        ActivityController<? extends Activity> controller = HomeScreenTest.start(HomeScreenTest.tapHomeRow(0));
        Activity screen = controller.get();
        assertTrue(screen instanceof Rss93748);

        // getNextStartedService removes the intent the screen queued when it was created, so a
        // later call sees only newer starts.
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(app.getString(R.string.Rss93748_rss_feed_url), serviceIntent.getStringExtra("URL"));
        assertTrue(serviceIntent.getBooleanExtra("MEDIA_SUPPORT", false));
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_container);
        assertTrue(swipe.isRefreshing());
        // Sending FEED_STARTING with the same URL copies the service's first broadcast, so the
        // expanded refresh action view can be checked before the fetch runs.
        app.sendBroadcast(new Intent("com.mivorio.dev791512.app896387.intent.action.FEED_STARTING").putExtra("URL", serviceIntent.getStringExtra("URL")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refreshItem(screen).isActionViewExpanded());

        // news.xml holds four items, so the wait ends at four rows.
        RecyclerView list = refresh(screen, serviceIntent, 4);
        // Once the fetch is done, both the swipe spinner and the toolbar progress view are off.
        assertFalse(swipe.isRefreshing());
        assertFalse(refreshItem(screen).isActionViewExpanded());

        // Newest first; the item without a date was given the time of the refresh.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Notice: water supply work on Elm Road", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // The summary is the description's text without tags, and none where it repeats the title.
        assertEquals(View.GONE, first.findViewById(R.id.summary).getVisibility());
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Harbour festival opens this weekend", ((TextView) second.findViewById(R.id.title)).getText().toString());
        assertEquals("Boats, music and food stalls along the old harbour.", ((TextView) second.findViewById(R.id.summary)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.summary).getVisibility());
        assertFalse(((TextView) second.findViewById(R.id.date)).getText().toString().isEmpty());
        assertNotNull(((ImageView) first.findViewById(R.id.thumbnail)).getDrawable());

        // A long press shares "title: link".
        assertTrue(second.performLongClick());
        // The long press starts a chooser, and the share text is inside the intent it wraps in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals("Harbour festival opens this weekend: https://example.org/news/1",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // A tap opens the entry in the detail screen.
        assertTrue(second.performClick());
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(RSSClassicContentActivity.class.getName(), detail.getComponent().getClassName());
        // POSITION is the adapter position of the tapped row, here 1 for the second row.
        assertEquals(1, detail.getIntExtra("POSITION", -1));
        assertEquals("World news", detail.getStringExtra("FEED_LIST_ACTIVITY_TITLE"));
        assertEquals(R.style.ActivityTheme_Rss93748, detail.getIntExtra("ThemeResourceId", 0));

        // Back within five minutes: no new fetch. The refresh item forces one, with its progress.
        controller.pause().resume();
        assertNull(shadowOf(app).getNextStartedService());
        // The handler returns true, and the queued start shows that the forced fetch ignores the
        // five-minute window.
        assertTrue(screen.onOptionsItemSelected(refreshItem(screen)));
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void atomListShowsSummariesAndPullToRefreshFetches() throws Exception {
        // Home row 1 opens the Atom screen, which the instanceof check confirms.
        ActivityController<? extends Activity> controller = HomeScreenTest.start(HomeScreenTest.tapHomeRow(1));
        Activity screen = controller.get();
        assertTrue(screen instanceof Rss93749);

        // The Atom feed has three entries.
        RecyclerView list = refresh(screen, shadowOf(app).getNextStartedService(), 3);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Version 2.1 released", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("Faster start-up and a new dark theme.", ((TextView) first.findViewById(R.id.summary)).getText().toString());
        View last = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Welcome to the updates feed", ((TextView) last.findViewById(R.id.title)).getText().toString());
        // No media in the feed: the fallback icon.
        assertNotNull(((ImageView) last.findViewById(R.id.thumbnail)).getDrawable());

        // Pulling the list down forces a new fetch even within five minutes.
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_container);
        // The listener is a private field, so it is read by reflection and onRefresh is called as
        // a pull gesture would call it. getDeclaredField throws NoSuchFieldException if the field
        // name does not match.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The forced fetch asks for this screen's own feed URL, not the RSS screen's.
        assertEquals(app.getString(R.string.Rss93749_rss_feed_url), shadowOf(app).getNextStartedService().getStringExtra("URL"));
    }
}
