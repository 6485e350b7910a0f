/*
 * Shows bundled HTML content in a WebView. The page comes from a restored session, a page named by
 * the launching intent, or a default content string. onCreate configures the WebView and attaches
 * three handlers: ChromeClient for database quota and geolocation prompts, UrlClient to route
 * every navigation, and a download listener that passes files to other apps. UrlClient decides per
 * link whether the WebView loads it or an external app receives it, and it remembers the last URL
 * so an about:blank load can be replaced. The geolocation prompt and onRequestPermissionsResult
 * share the pending callback and origin fields, and page start and finish drive the refresh item's
 * loading indicator.
 */
package com.mivorio.dev791512.app896387;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Html121832 extends MivorioActivity {
    /**
     * Requested together under request code 1; the geolocation prompt allows location without
     * asking only when both are already granted.
     */
    private static String[] locationPermissions = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Static, so one checker serves every instance; isParentReachable queries it with the key
     * "material".
     */
    private static MivorioActivity.ReachabilityChecker reachabilityChecker = new MivorioActivity.ReachabilityChecker();
    /**
     * -1 marks an unresolved theme, and onCreate resolves it only while it still holds -1.
     */
    int themeId = -1;
    private int unusedState = -1;
    private boolean useExternalBrowser = false;
    /**
     * Set by onPageStarted and cleared by onPageFinished. onCreateOptionsMenu reads it because the
     * menu can be built after a load has already begun, and the refresh item would otherwise miss
     * its indicator.
     */
    private boolean pageLoading = false;
    /**
     * Gates both WebView geolocation support in onCreate and the prompt handling in ChromeClient;
     * while false, every page request for location is denied.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives built-in zoom, zoom support, overview mode and wide viewport together in onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * Held together with pendingGeoOrigin while a location permission request is outstanding.
     * onRequestPermissionsResult answers the page only when both are non-null, then clears both.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;
    WebView webView;
    MenuItem refreshItem;

    /**
     * Looks up a public no-argument WebView method by name and calls it, so onPause and onResume
     * can forward the lifecycle by name. A missing method, an access failure or an exception
     * thrown inside the call is swallowed, and a null webView makes this a no-op.
     */
    private void invokeWebView(String method) {
        if (this.webView != null) {
            try {
                WebView.class.getMethod(method).invoke(this.webView);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                // The method is not available on this WebView; ignore.
            }
        }
    }

    /**
     * Expands the refresh item's action view as the loading indicator, which onPageFinished
     * collapses; before the menu exists there is no item and nothing happens.
     */
    protected final void startRefreshAnimation() {
        if (this.refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(this.refreshItem);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html121832_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.themeId == -1) {
            // ThemeResolver runs only on the first onCreate that finds no theme.
            this.themeId = ThemeResolver.resolveThemeId(this);
        }
        setToolbarTitle(R.string.Html121832_activity_title);
        // Creates the CookieSyncManager singleton that onPause, onResume and onPageFinished later
        // fetch with getInstance, so it must run before any of them.
        CookieSyncManager.createInstance(this);
        this.webView = findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new ChromeClient());
        if (this.geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(new UrlClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // Places WebView database storage in the app's own databases directory, built from the
        // package name.
        this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        // setMixedContentMode and setAcceptThirdPartyCookies exist only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        // Built-in zoom stays enabled for pinch gestures while the on-screen zoom buttons are
        // hidden.
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Offers the download URL, typed with the server's MIME type, to any app that
                // views it. When no app matches, the URL goes to a browser through
                // BrowserLauncher.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimeType);
                try {
                    Html121832.this.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    BrowserLauncher.openInBrowser(Html121832.this.webView.getContext(), url);
                }
            }
        });
        // Precedence: saved WebView state wins, then a navigation-page extra, then the default
        // content string.
        String startPage = "";
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra yields null when the extra is absent, so startPage can be null here;
            // the next check treats null and empty alike.
            startPage = intent.getStringExtra("com.mivorio.dev791512.app896387.NAVIGATION_PAGE");
        }
        if (savedInstanceState != null || startPage == null || startPage.equals("")) {
            if (savedInstanceState != null) {
                this.webView.restoreState(savedInstanceState);
            } else {
                this.webView.loadUrl(getString(R.string.Html121832_webview_content));
            }
        } else {
            this.webView.loadUrl("file:///android_asset/Html121832" + startPage);
        }
        findViewById(R.id.contentAdLayout);
        AdManager.loadAds(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        this.refreshItem = menu.findItem(R.id.refresh);
        // Catches a load that started before the menu was inflated.
        if (this.pageLoading) {
            startRefreshAnimation();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        AdManager.loadAds(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and reaches the activity only when there is
        // no history left.
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        this.webView.goBack();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the refresh item is handled here; the activity superclass gets every other item.
        if (item.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(item);
        }
        if (this.webView != null) {
            // Reloading fires onPageStarted again, which restarts the indicator. The item is
            // consumed even when webView is null.
            this.webView.reload();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView by reflection and stops cookie syncing; onResume reverses both in the
        // same order.
        invokeWebView("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the location permission request made for a page's geolocation prompt.
        if (requestCode != 1 || this.pendingGeoCallback == null || this.pendingGeoOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Location is allowed only when every result is PERMISSION_GRANTED. An empty array, as from
        // a cancelled request, denies.
        boolean allowed = false;
        if (grantResults.length > 0) {
            allowed = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allowed = false;
                }
            }
        }
        // The third argument false keeps the WebView from remembering this decision, so the page
        // asks again next time. Clearing the fields afterwards sends a later request code 1 with
        // no pending prompt to the superclass.
        this.pendingGeoCallback.invoke(this.pendingGeoOrigin, allowed, false);
        this.pendingGeoCallback = null;
        this.pendingGeoOrigin = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeWebView("onResume");
        // Resumes the WebView and restarts cookie syncing that onPause stopped.
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView back/forward list, which onCreate restores.
        this.webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    private final class ChromeClient extends WebChromeClient {
        private ChromeClient() {
        }

        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the size the page estimates it needs; for example, an estimate of 5 MB
            // yields a quota of 10 MB.
            quotaUpdater.updateQuota(2 * estimatedDatabaseSize);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (Html121832.this.geolocationEnabled) {
                boolean allowed = false;
                // Location is granted at once only when both fine and coarse location are already
                // held.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(Html121832.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission(Html121832.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    allowed = true;
                }
                if (allowed) {
                    callback.invoke(origin, true, false);
                } else {
                    // Stored before any dialog or request, because the answer arrives later in
                    // onClick, onCancel or onRequestPermissionsResult.
                    Html121832.this.pendingGeoCallback = callback;
                    Html121832.this.pendingGeoOrigin = origin;
                    // A rationale dialog appears when the system advises one for either
                    // permission; otherwise the permissions are requested directly with no dialog.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html121832.this, android.Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Html121832.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String message = Html121832.this.getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Request code 1 must match onRequestPermissionsResult.
                                switch (which) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Cancel tells the page location is denied without
                                        // starting a permission request.
                                        Html121832.this.pendingGeoCallback.invoke(Html121832.this.pendingGeoOrigin, false, false);
                                        return;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // OK starts the real request; the answer arrives in
                                        // onRequestPermissionsResult.
                                        ActivityCompat.requestPermissions(Html121832.this, Html121832.locationPermissions, 1);
                                        return;
                                    default:
                                        return;
                                }
                            }
                        };
                        new android.support.v7.app.AlertDialog.Builder(Html121832.this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog with back or an outside touch denies
                                // location just as Cancel does.
                                Html121832.this.pendingGeoCallback.invoke(Html121832.this.pendingGeoOrigin, false, false);
                            }
                        }).create().show();
                    } else {
                        ActivityCompat.requestPermissions(Html121832.this, Html121832.locationPermissions, 1);
                    }
                }
            } else {
                // With geolocation disabled the page is denied straight away and the decision is
                // not retained.
                callback.invoke(origin, false, false);
            }
        }
    }

    private final class UrlClient extends WebViewClient {
        /**
         * Last URL this client loaded, forwarded or tried to open; it starts empty and the
         * about:blank branch of handleUrl replays it.
         */
        String lastUrl;

        private UrlClient() {
            this.lastUrl = "";
        }

        /**
         * Records the URI as lastUrl before trying, then starts an activity for the action and
         * URI. Any exception shows the fallback message, unless its id is 0, and yields false.
         * handleUrl ignores the result, so a failure still blocks the WebView load.
         */
        private boolean launchIntentWithFallback(String action, Uri uri, int fallbackMessageId) {
            this.lastUrl = uri.toString();
            try {
                Html121832.this.startActivity(new Intent(action, uri));
                return true;
            } catch (Exception e) {
                if (fallbackMessageId != 0) {
                    Toast.makeText(Html121832.this.getApplicationContext(), fallbackMessageId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Like launchIntentWithFallback, but BrowserLauncher builds the intent from the URI and
         * scheme, and every failure shows the same no-app message.
         */
        private boolean launchUri(Uri uri, String scheme) {
            this.lastUrl = uri.toString();
            try {
                Html121832.this.startActivity(BrowserLauncher.createIntent(uri, scheme));
                return true;
            } catch (Exception e) {
                Toast.makeText(Html121832.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Returns true when the WebView must not load the URL itself, and false to let it load.
         * The checks run in order: app links, tel, sms and smsto only outside external-browser
         * mode, mailto, geo, market, vnd.youtube, external-browser mode, the local webkit asset,
         * then everything else. In external-browser mode, sms and smsto links therefore reach the
         * external-browser branch.
         */
        private boolean handleUrl(WebView view, Uri url) {
            String scheme = url.getScheme();
            String urlString = url.toString();
            if (UrlUtils.isAppLink(url)) {
                if (!BrowserLauncher.openAppLink(Html121832.this, url)) {
                    Toast.makeText(Html121832.this.getApplicationContext(), Html121832.this.getString(R.string.failed_to_open_url, UrlUtils.displayText(url)), Toast.LENGTH_SHORT).show();
                }
                // lastUrl is recorded even when opening the app link failed.
                this.lastUrl = url.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                launchIntentWithFallback(Intent.ACTION_DIAL, UriIntents.prepareUri(UrlUtils.toDialUri(url), 5432), R.string.dialer_not_available);
                return true;
            } else if (!Html121832.this.useExternalBrowser && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                launchUri(UriIntents.prepareUri(url, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                launchIntentWithFallback(Intent.ACTION_VIEW, UriIntents.prepareUri(url, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                launchIntentWithFallback(Intent.ACTION_VIEW, UriIntents.prepareUri(url, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                launchIntentWithFallback(Intent.ACTION_VIEW, UriIntents.prepareUri(url, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                launchIntentWithFallback(Intent.ACTION_VIEW, UriIntents.prepareUri(url, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (Html121832.this.useExternalBrowser) {
                String urlToOpen = null;
                Uri externalUri = null;
                try {
                    if (UrlUtils.isInternalUri(url)) {
                        this.lastUrl = urlString;
                        return false;
                    }
                    externalUri = UriIntents.toExternalUri(url);
                    urlToOpen = externalUri.toString();
                    try {
                        // ActivityNotFoundException is caught here, so a missing browser shows a
                        // message and the link still counts as handled; other exceptions reach the
                        // outer catch.
                        BrowserLauncher.openInBrowser(view.getContext(), urlToOpen);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Html121832.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    this.lastUrl = urlToOpen;
                    return true;
                } catch (Exception e) {
                    // Falls through to the error message below.
                }
                // After a failure, the message shows the formatted text for internal URIs, the
                // converted URI if conversion had succeeded, and otherwise the original URL. Each
                // case blocks the WebView load.
                if (UrlUtils.isInternalUri(url)) {
                    Toast.makeText(Html121832.this.getApplicationContext(), Html121832.this.getString(R.string.failed_to_open_url, UrlUtils.formatDisplayText(UrlUtils.displayText(url))), Toast.LENGTH_SHORT).show();
                    this.lastUrl = urlString;
                    return true;
                } else if (externalUri != null) {
                    Toast.makeText(Html121832.this.getApplicationContext(), Html121832.this.getString(R.string.failed_to_open_url, UrlUtils.displayText(externalUri)), Toast.LENGTH_SHORT).show();
                    this.lastUrl = urlToOpen;
                    return true;
                } else {
                    Toast.makeText(Html121832.this.getApplicationContext(), Html121832.this.getString(R.string.failed_to_open_url, UrlUtils.displayText(url)), Toast.LENGTH_SHORT).show();
                    this.lastUrl = urlString;
                    return true;
                }
            } else if ("file:///android_asset/webkit/".equals(urlString)) {
                return false;
            } else {
                if ("about:blank".equalsIgnoreCase(urlString)) {
                    // Handle the previous URL again instead of showing a blank page.
                    Uri uri = Uri.parse(this.lastUrl);
                    boolean isHandledScheme = false;
                    if (uri != null) {
                        String lastScheme = uri.getScheme();
                        // This scheme list must stay in step with the schemes handleUrl routes to
                        // other apps, or a replayed URL is loaded in the WebView instead.
                        if ("mivorio".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme)) {
                            isHandledScheme = true;
                        }
                    }
                    if (isHandledScheme) {
                        handleUrl(view, uri);
                        return true;
                    }
                    view.loadUrl(this.lastUrl);
                    return true;
                }
                // Ordinary URLs are remembered and then loaded by the WebView.
                this.lastUrl = urlString;
                return false;
            }
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Clears the loading flag, hides the indicator and flushes cookies to storage after
            // each page.
            Html121832.this.pageLoading = false;
            if (Html121832.this.refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(Html121832.this.refreshItem);
            }
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Marks the load so a menu created later still shows the indicator.
            Html121832.this.pageLoading = true;
            Html121832.this.startRefreshAnimation();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Used from API 24 on; older devices reach the String overload below, and both end in
            // handleUrl.
            return handleUrl(view, request.getUrl());
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is not loaded. It is still stored in lastUrl, so a later
            // about:blank replays it.
            if (url != null && !url.equals("")) {
                return handleUrl(view, Uri.parse(url));
            }
            this.lastUrl = url;
            return true;
        }
    }
}
