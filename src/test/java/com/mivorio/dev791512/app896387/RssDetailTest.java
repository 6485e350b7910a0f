/*
 * Robolectric tests for the RSS detail screen. The main test serves feeds over a local HttpServer,
 * opens the first home row, refreshes until four entries show and taps the second one. It builds
 * RSSClassicContentActivity from the resulting intent and then checks paging, theme, the page's
 * web view, refresh, share, keeping the position across a cursor reload, and Up. The second test
 * checks that Share with no entry shown starts nothing.
 */
package com.mivorio.dev791512.app896387;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class RssDetailTest {

    @Test
    public void tappedEntryOpensInDetailScreenSwipesSharesAndGoesUp() throws Exception {
        HttpServer server = RssScreenTest.serveFeeds();
        try {
            Activity list = HomeScreenTest.start(HomeScreenTest.tapHomeRow(0)).get();
            // RssScreenTest.refresh receives the service intent the list screen started and the
            // expected row count of 4.
            RecyclerView rows = RssScreenTest.refresh(list, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 4);
            // Position 1, the second entry, is tapped, so the detail pager should open on index 1.
            rows.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent tap = shadowOf(list).getNextStartedActivity();

            Activity detail = Robolectric.buildActivity(RSSClassicContentActivity.class, tap).setup().get();
            // The pager fills asynchronously, so the loop alternates idling the main looper with
            // short sleeps until four pages exist, giving up after 200 rounds, about four seconds
            // of sleep.
            for (int i = 0; i < 200 && ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount() != 4; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            ViewPager pager = detail.findViewById(R.id.pager);
            assertEquals(4, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
            assertEquals("World news", detail.getTitle().toString());
            // It wears the feed's theme.
            assertEquals(ThemeUtils.getThemeColor(list, R.attr.colorPrimary), ThemeUtils.getThemeColor(detail, R.attr.colorPrimary));

            // The page shows the entry; with OPEN_LINK_IN_APP its web view loads the entry's link.
            View shown = currentPage(detail);
            assertEquals("Harbour festival opens this weekend", ((TextView) shown.findViewById(R.id.title)).getText().toString());
            assertFalse(((TextView) shown.findViewById(R.id.date)).getText().toString().isEmpty());
            WebView web = shown.findViewById(R.id.content);
            assertEquals("https://example.org/news/1", shadowOf(web).getLastLoadedUrl());
            // The menu hands refresh on to the page shown.
            assertTrue(detail.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.refresh)));
            assertEquals(1, shadowOf(web).getReloadInvocations());

            // Swiping on shows the next entry; Share sends its title and link.
            pager.setCurrentItem(2, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Library extends its opening hours", ((TextView) currentPage(detail).findViewById(R.id.title)).getText().toString());
            assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
            Intent share = shadowOf(detail).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            // The share text is the title, a colon and a space, then the link.
            assertEquals("Library extends its opening hours: https://example.org/news/2", share.getStringExtra(Intent.EXTRA_TEXT));

            // When the entries change and reload, the pager stays on the entry swiped to.
            ContentValues read = new ContentValues();
            read.put("has_been_read", 1);
            // The current cursor is kept so the loop below can detect the swap that the content
            // change triggers.
            ContentPagerAdapter adapter = ((RSSContentActivity) detail).pagerAdapter;
            Cursor shownCursor = adapter.getCursor();
            // Marking every entry read changes data under the entries URI, which should make the
            // screen load a new cursor.
            RuntimeEnvironment.getApplication().getContentResolver().update(RssFeedContract.EntryColumns.entriesUri, read, null, null);
            for (int i = 0; i < 200 && adapter.getCursor() == shownCursor; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertFalse(adapter.getCursor() == shownCursor);
            assertEquals(2, pager.getCurrentItem());

            // Up goes back to the feed list.
            assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            assertEquals(Rss93748.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The server is stopped in finally so that a failed assertion does not leave its port
            // bound for later tests.
            server.stop(0);
        }
    }

    @Test
    public void shareWithNoEntryShownStartsNothing() {
        // A channel id with no stored entries leaves the pager empty; Share must still report the
        // item as handled but start nothing.
        Intent empty = new Intent(RuntimeEnvironment.getApplication(), RSSClassicContentActivity.class).putExtra("CHANNELID", 404L);
        Activity detail = Robolectric.buildActivity(RSSClassicContentActivity.class, empty).setup().get();
        assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** The page the pager shows: the one fragment whose menu is visible. */
    private static View currentPage(Activity detail) {
        // The pager keeps neighbouring pages alive too, so a view alone does not identify the
        // shown page; pages without a view are skipped.
        for (Fragment fragment : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (fragment.isMenuVisible() && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page shown");
    }
}
