/*
 * Robolectric tests for the three WebView screens reached from home rows 6, 7 and 8. Helpers open
 * a screen and hand URLs straight to its WebViewClient's shouldOverrideUrlLoading, as a tap would.
 * They read the outcome from the shadow activity's started-intent queue, the toast shadow, and the
 * shadow WebView's load, reload and go-back counters. Per-screen tests check the start page, the
 * NAVIGATION_PAGE extra and which link schemes become intents. Shared tests cover unknown app
 * links, refresh, Back, the geolocation prompt, a missing dialer, and state kept across
 * recreation.
 */
package com.mivorio.dev791512.app896387;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HtmlScreensTest {
    /**
     * Extra key the screens read for a page path to load in place of index.html; it must match the
     * key the screens look up.
     */
    private static final String NAVIGATION_PAGE = "com.mivorio.dev791512.app896387.NAVIGATION_PAGE";
    /**
     * Asset URL prefix; followed by a screen's class name and a page path it forms the URL the
     * WebView loads, e.g. ASSETS + Html121205/page.html.
     */
    private static final String ASSETS = "file:///android_asset/";

    /** Opens home-list entry {@code position}; with a page, the screen is started with NAVIGATION_PAGE. */
    private static Activity openFromHome(int position, String page) throws Exception {
        Intent started = HomeScreenTest.tapHomeRow(position);
        // With null the intent is left as the home row sent it, so the screen falls back to its
        // index page.
        if (page != null) {
            started.putExtra(NAVIGATION_PAGE, page);
        }
        return HomeScreenTest.start(started).get();
    }

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.webView1);
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf(webView(activity));
    }

    /** Routes {@code url} through the screen's WebViewClient, as a tapped link would be. */
    private static boolean tap(Activity activity, String url) {
        // Asserted non-null so that a screen which never set a client fails here rather than with
        // a NullPointerException.
        WebViewClient client = web(activity).getWebViewClient();
        assertNotNull(client);
        // A true return means the screen handled the URL itself and the WebView must not load it.
        return client.shouldOverrideUrlLoading(webView(activity), url);
    }

    /** The link is consumed and starts exactly one intent with that action and data. */
    private static Intent assertStarts(Activity activity, String url, String action, String data) {
        assertTrue(url + " must not load in the WebView", tap(activity, url));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(url + " must start an activity", intent);
        assertEquals(url, action, intent.getAction());
        assertEquals(url, data, intent.getDataString());
        // A second pop must be empty, proving the link started exactly one intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return intent;
    }

    /** An ordinary link stays in the WebView: not overridden, nothing started, no toast. */
    private static void assertStaysInWebView(Activity activity, String url) {
        // Clears toasts left by earlier taps so the count below sees only this tap.
        ShadowToast.reset();
        assertFalse(url + " should load in the WebView", tap(activity, url));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** An app link opens the named screen of this app with the page as NAVIGATION_PAGE; returns that screen. */
    private static Activity assertAppLinkOpens(Activity activity, String screen, String page) throws Exception {
        ShadowToast.reset();
        assertTrue(tap(activity, "mivorio://" + screen + page));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("app link must open " + screen, intent);
        // The link's host names a screen class, so the expected component is the package name, a
        // dot, then that name, e.g. package.Html121831.
        assertEquals(activity.getPackageName() + "." + screen, intent.getComponent().getClassName());
        assertEquals(page, intent.getStringExtra(NAVIGATION_PAGE));
        assertEquals(0, ShadowToast.shownToastCount());
        Activity opened = HomeScreenTest.start(intent).get();
        // Starting the intent for real checks that the opened screen loads its same-named asset
        // folder plus the page path.
        assertEquals(ASSETS + screen + page, web(opened).getLastLoadedUrl());
        return opened;
    }

    private static void assertDials(Activity activity, String url, String number) {
        Intent dial = assertStarts(activity, url, Intent.ACTION_DIAL, Uri.fromParts("tel", number, null).toString());
        assertEquals(number, dial.getData().getSchemeSpecificPart());
    }

    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void welcomeLoadsItsPagesAndRoutesLinks() throws Exception {
        // Row 6 is Welcome in the home titles, and its start page is index.html in its own asset
        // folder.
        Activity welcome = openFromHome(6, null);
        assertEquals("Welcome", welcome.getTitle().toString());
        assertEquals(ASSETS + "Html121205/index.html", web(welcome).getLastLoadedUrl());
        // A fresh instance opened with NAVIGATION_PAGE shows that the extra replaces the start
        // page.
        assertEquals(ASSETS + "Html121205/page.html", web(openFromHome(6, "/page.html")).getLastLoadedUrl());

        assertDials(welcome, "tel:+15550100", "+15550100");
        assertDials(welcome, "tel://+15550100", "+15550100");
        assertStarts(welcome, "mailto:info@example.org", Intent.ACTION_VIEW, "mailto:info@example.org");
        assertStarts(welcome, "sms:+15550100", Intent.ACTION_SENDTO, "sms:+15550100");
        assertAppLinkOpens(welcome, "Html121831", "/page.html");
        // Web links and asset links, including another page of the same folder, are left for the
        // WebView to load.
        assertStaysInWebView(welcome, "https://example.org");
        assertStaysInWebView(welcome, ASSETS + "Html121205/page.html");
    }

    @Test
    public void guideLoadsItsPagesAndRoutesLinks() throws Exception {
        Activity guide = openFromHome(7, null);
        assertEquals("Guide", guide.getTitle().toString());
        assertEquals(ASSETS + "Html121831/index.html", web(guide).getLastLoadedUrl());
        assertEquals(ASSETS + "Html121831/page.html", web(openFromHome(7, "/page.html")).getLastLoadedUrl());

        assertDials(guide, "tel:+15550100", "+15550100");
        assertStarts(guide, "geo:0,0?q=1+Main+Street", Intent.ACTION_VIEW, "geo:0,0?q=1+Main+Street");
        assertStarts(guide, "smsto:+15550100", Intent.ACTION_SENDTO, "smsto:+15550100");
        assertStarts(guide, "market://details?id=com.example", Intent.ACTION_VIEW, "market://details?id=com.example");
        assertAppLinkOpens(guide, "Html121832", "/index.html");
        assertStaysInWebView(guide, "http://example.org/");
    }

    @Test
    public void helpLoadsItsPagesAndRoutesLinks() throws Exception {
        Activity help = openFromHome(8, null);
        assertEquals("Help", help.getTitle().toString());
        assertEquals(ASSETS + "Html121832/index.html", web(help).getLastLoadedUrl());
        assertEquals(ASSETS + "Html121832/page.html", web(openFromHome(8, "/page.html")).getLastLoadedUrl());

        assertDials(help, "tel:+15550100", "+15550100");
        assertStarts(help, "vnd.youtube:abc123", Intent.ACTION_VIEW, "vnd.youtube:abc123");
        assertStarts(help, "sms:+15550100", Intent.ACTION_SENDTO, "sms:+15550100");
        assertStarts(help, "mailto:info@example.org", Intent.ACTION_VIEW, "mailto:info@example.org");
        assertAppLinkOpens(help, "Html121205", "/page.html");
        assertStaysInWebView(help, "https://example.org");
    }

    @Test
    public void sharedRulesHoldOnEveryHtmlScreen() throws Exception {
        // Positions 6 to 8 are the three HTML screens in the home list.
        for (int position = 6; position <= 8; position++) {
            Activity screen = openFromHome(position, null);
            String name = screen.getClass().getSimpleName();
            ShadowWebView web = web(screen);

            // An app link naming no screen of the app: consumed, nothing started, toast.
            ShadowToast.reset();
            // The host names no class in the package, so the screen consumes the link, starts
            // nothing and shows a could-not-open toast containing the full URL.
            assertTrue(name, tap(screen, "mivorio://NoSuchScreen/page.html"));
            assertNull(name, shadowOf(screen).getNextStartedActivity());
            assertEquals(name, "Could not open mivorio://NoSuchScreen/page.html", ShadowToast.getTextOfLatestToast());

            // Refresh reloads the page.
            assertEquals(name, 0, web.getReloadInvocations());
            // The refresh item must be reported as handled and must call reload exactly once.
            assertTrue(name, screen.onOptionsItemSelected(new RoboMenuItem(R.id.refresh)));
            assertEquals(name, 1, web.getReloadInvocations());

            // Back steps back through history first, and leaves only when there is none.
            web.setCanGoBack(true);
            pressBack(screen);
            assertEquals(name, 1, web.getGoBackInvocations());
            // Stepping back through history must not also finish the screen.
            assertFalse(name, screen.isFinishing());

            // Geolocation is off: the prompt is denied at once, not retained, no permission asked.
            final List<Object[]> answers = new ArrayList<>();
            // The prompt must be answered synchronously inside this call, because the list is
            // checked as soon as the call returns.
            web.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.org/",
                    new GeolocationPermissions.Callback() {
                        @Override
                        public void invoke(String origin, boolean allow, boolean retain) {
                            answers.add(new Object[] {origin, allow, retain});
                        }
                    });
            assertEquals(name, 1, answers.size());
            assertEquals(name, "https://example.org/", answers.get(0)[0]);
            assertEquals(name, false, answers.get(0)[1]);
            assertEquals(name, false, answers.get(0)[2]);
            assertNull(name, shadowOf(screen).getLastRequestedPermission());

            // A tel: link with no dialer app: consumed, dialer_not_available toast.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            ShadowToast.reset();
            assertTrue(name, tap(screen, "tel:+15550100"));
            assertNull(name, shadowOf(screen).getNextStartedActivity());
            assertEquals(name, "No phone dialer is available.", ShadowToast.getTextOfLatestToast());
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

            // With no history left, Back leaves the screen.
            web.setCanGoBack(false);
            pressBack(screen);
            assertEquals(name, 1, web.getGoBackInvocations());
            // The goBack count stays at 1: with no history, Back finishes the screen instead of
            // going back.
            assertTrue(name + " should leave on Back", screen.isFinishing());
        }
    }

    @Test
    public void aRecreatedHtmlScreenKeepsItsStateAndThePageBrowsedTo() throws Exception {
        for (int position = 6; position <= 8; position++) {
            Intent started = HomeScreenTest.tapHomeRow(position).putExtra(NAVIGATION_PAGE, "/page.html");
            ActivityController<? extends Activity> controller = HomeScreenTest.start(started);
            String name = controller.get().getClass().getSimpleName();
            // The WebView's history: the start page, then the page a followed link opened. Then the screen is rotated.
            web(controller.get()).pushEntryToHistory(ASSETS + name + "/page.html");
            web(controller.get()).pushEntryToHistory(ASSETS + name + "/index.html");
            Bundle saved = new Bundle();
            // saveInstanceState runs between pause and stop, in the platform's order, filling
            // saved before the screen is destroyed.
            controller.pause().saveInstanceState(saved).stop().destroy();
            // The view-hierarchy key shows that view state went into the standard bundle the
            // platform hands back on recreation.
            assertTrue(name, saved.containsKey("android:viewHierarchyState"));

            // The new instance still carries the extra asking for page.html, yet once restored
            // from saved it must load index.html, the page browsed to.
            Activity again = Robolectric.buildActivity(controller.get().getClass(), started).setup(saved).get();
            assertEquals(name, ASSETS + name + "/index.html", web(again).getLastLoadedUrl());
        }
    }
}
