/*
 * Hosts one WebView screen that shows bundled asset pages or a URL from a string resource, set up
 * in onCreate with JavaScript, DOM storage, cookies, zoom and a download handler. Each navigation
 * goes through AppWebViewClient.handleUrlLoading, which sends special schemes (app links, tel,
 * sms, mailto, geo, market, vnd.youtube) to other apps through intents and records the last
 * handled URL in lastUrl, so a later about:blank load can replay it. AppWebChromeClient answers
 * geolocation prompts; when location permission is missing it parks the WebView callback and
 * origin in pendingGeoCallback and pendingGeoOrigin until onRequestPermissionsResult or a dialog
 * answers them. Page start and finish toggle pageLoading and the refresh item's action view, while
 * pause and resume switch the WebView and cookie syncing by reflection and CookieSyncManager.
 */
package com.mivorio.dev791512.app896387;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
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
import java.lang.reflect.Method;

public class Html121205 extends MivorioActivity
{
    /**
     * Sets up the WebView in a fixed order: clients, settings, download listener, and only then
     * content, so the first load already runs with JavaScript, storage and zoom settings in place.
     */
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // themeId starts at -1, so the resolver runs only while no theme has been chosen; any
        // other value is kept.
        if (this.themeId == -1)
        {
            this.themeId = ThemeResolver.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Html121205_activity_title);

        // CookieSyncManager.getInstance, used in onPause, onResume and onPageFinished, needs an
        // earlier createInstance, so the instance is made before anything else touches cookies.
        CookieSyncManager.createInstance(this);
        this.webView = this.findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new AppWebChromeClient());
        // Geolocation is switched on in the WebView only when geolocationEnabled is set; the
        // chrome client checks the same flag before it answers a page's location prompt.
        if (this.geolocationEnabled)
        {
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(new AppWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // The database path is built from the package name; for a package "a.b" it is
        // "/data/data/a.b/databases/".
        this
                .webView
                .getSettings()
                .setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);

        // Mixed content mode and third-party cookie acceptance exist only from API 21, so they are
        // set only there; compatibility mode lets some insecure subresources load on secure pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            final CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.setAcceptThirdPartyCookies(this.webView, true);
        }

        // Plugin state is set only above ECLAIR_MR1, that is from API 8 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
        {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // All four zoom-related settings follow zoomEnabled (true by default), while the on-screen
        // zoom buttons stay hidden, so pinch zoom works without the overlay.
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);

        // Downloads are handed to another app, not saved: an ACTION_VIEW intent carries the URL
        // and its MIME type, and if no activity matches, the URL is opened in a browser.
        this.webView.setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(
                    final String url,
                    final String userAgent,
                    final String contentDisposition,
                    final String mimetype,
                    final long contentLength
            )
            {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);

                try
                {
                    startActivity(intent);
                }
                catch (final android.content.ActivityNotFoundException anfe)
                {
                    BrowserLauncher.openInBrowser(
                            webView.getContext(),
                            url);
                }
            }
        });

        // startPage stays empty when there is no intent and becomes null when the extra is
        // missing; the check below treats both alike and falls back to saved state or the default
        // URL.
        String startPage = "";
        final Intent startIntent = this.getIntent();

        if (startIntent != null)
        {
            startPage
                    = startIntent.getStringExtra("com.mivorio.dev791512.app896387.NAVIGATION_PAGE");
        }

        // Saved history is restored before any start page passed in, so a recreated screen stays
        // where the user browsed.
        if (savedInstanceState != null || startPage == null || startPage.equals(""))
        {
            if (savedInstanceState != null)
            {
                this.webView.restoreState(savedInstanceState);
            }
            else
            {
                // With no saved state and no start page, the WebView opens the URL held in a
                // string resource.
                final String initialUrl = this.getString(R.string.Html121205_webview_content);

                this.webView.loadUrl(initialUrl);
            }
        }
        else
        {
            final String url = "file:///android_asset/Html121205" + startPage;

            this.webView.loadUrl(url);
        }

        this.findViewById(R.id.contentAdLayout);
        // Ads are requested here and again, with the same argument, in onDelayedAdLoad.
        AdManager.loadAds(false);
    }

    @Override
    protected void setContentView()
    {
        // Supplies the layout; the lookup of R.id.webView1 in onCreate depends on this layout
        // holding that view.
        this.setContentView(R.layout.webview_main);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return this.getString(R.string.Html121205_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        // Fixed label reported with the activity title for analytics.
        return "HTML Archive";
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the single static checker with the fixed key "material".
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        this.findViewById(R.id.contentAdLayout);
        AdManager.loadAds(false);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        final MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.webview_options_menu, menu);

        // refreshItem is kept so the page-load callbacks can expand and collapse it; if the menu
        // is built while a page is already loading, onPageStarted has already run, so the
        // indicator is shown here.
        this.refreshItem = menu.findItem(R.id.refresh);

        if (this.pageLoading)
        {
            this.showRefreshIndicator();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // Back walks the WebView history first; only when there is no earlier page does the key
        // reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack())
        {
            this.webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        final int itemId = item.getItemId();

        switch (itemId)
        {
            case R.id.refresh:
            {
                // The refresh item reloads only when the WebView exists; the item is consumed
                // either way.
                if (this.webView != null)
                {
                    this.webView.reload();
                }

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // The WebView's own onPause is called by name, and cookie syncing stops; onResume below
        // reverses both steps in the same order.
        this.invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        this.invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Saves the WebView's back/forward list, which onCreate restores.
        this.webView.saveState(outState);
    }

    /**
     * Looks up a public no-argument WebView method by name and invokes it on webView; it does
     * nothing while webView is null, and the three reflective exceptions are swallowed, so a
     * missing or failing method is skipped silently.
     */
    private void invokeWebViewMethod(final String methodName)
    {
        if (this.webView != null)
        {
            try
            {
                final Method webViewMethod = WebView.class.getMethod(methodName);

                webViewMethod.invoke(this.webView);
            }
            catch (final NoSuchMethodException e)
            {
                /* Ignore */
            }
            catch (final IllegalAccessException e)
            {
                /* Ignore */
            }
            catch (final InvocationTargetException e)
            {
                /* Ignore */
            }
        }
    }

    /**
     * Request code that marks a location result; fine and coarse location are always asked for
     * together through locationPermissions.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 1;
    private static String[] locationPermissions
            = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults
    )
    {
        // Results with another request code, or arriving while no geolocation prompt is pending,
        // go to the base class untouched.
        if (requestCode != PERMISSION_REQUEST_LOCATION
                || this.pendingGeoCallback == null
                || this.pendingGeoOrigin == null)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Location is granted only if every requested permission was granted
        boolean permissionGranted = grantResults.length > 0;
        // An empty result array counts as denial; otherwise the first non-granted entry ends the
        // loop, so {GRANTED, DENIED} gives false at index 1.
        for (int permissionCheck = 0;
             permissionCheck < grantResults.length; permissionCheck += 1)
        {
            if (grantResults[permissionCheck] != PackageManager.PERMISSION_GRANTED)
            {
                permissionGranted = false;
                break;
            }
        }

        // The last argument false tells the WebView not to retain the answer, so the page is asked
        // again next time; clearing both fields makes any later result fall through to the base
        // class.
        this.pendingGeoCallback.invoke(this.pendingGeoOrigin, permissionGranted, false);
        this.pendingGeoCallback = null;
        this.pendingGeoOrigin = null;
    }


    /**
     * Handles storage quota and geolocation prompts for the page; it reads and writes the
     * activity's geolocation fields.
     */
    private final class AppWebChromeClient extends WebChromeClient
    {
        @Override
        public void onExceededDatabaseQuota(final String url, final String databaseIdentifier, final long currentQuota, final long estimatedSize, final long totalUsedQuota, final WebStorage.QuotaUpdater quotaUpdater)
        {
            // Each overflow grants twice the estimated size; an estimate of 5 MB yields a 10 MB
            // quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(
                final String origin,
                final GeolocationPermissions.Callback callback
        )
        {
            // Decision order: flag off gives denial, both permissions held gives approval,
            // otherwise a permission request is made, with a rationale dialog first when the
            // system asks for one.
            if (geolocationEnabled)
            {
                if (ContextCompat.checkSelfPermission(
                        Html121205.this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(
                        Html121205.this,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)
                {
                    // The callback and origin are stored before any request, because the answer
                    // arrives later in onRequestPermissionsResult or in the dialog listeners.
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;

                    // When a rationale is due, OK starts the permission request, while Cancel or
                    // dismissing the dialog denies the page at once without asking the system.
                    if (ActivityCompat
                            .shouldShowRequestPermissionRationale(
                                    Html121205.this,
                                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                            || ActivityCompat
                            .shouldShowRequestPermissionRationale(
                                    Html121205.this,
                                    android.Manifest.permission.ACCESS_COARSE_LOCATION))
                    {
                        final String request =
                                getString(R.string.location_permission_request);

                        final DialogInterface.OnClickListener clickListener
                                = new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(
                                    final DialogInterface dialog,
                                    final int which
                            )
                            {
                                switch (which)
                                {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(
                                                Html121205.this,
                                                locationPermissions,
                                                PERMISSION_REQUEST_LOCATION);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        pendingGeoCallback.invoke(
                                                pendingGeoOrigin,
                                                false,
                                                false);
                                        break;
                                }
                            }
                        };

                        final DialogInterface.OnCancelListener cancelListener
                                = new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(final DialogInterface dialog)
                            {
                                pendingGeoCallback.invoke(
                                        pendingGeoOrigin,
                                        false,
                                        false);
                            }
                        };

                        new AlertDialog.Builder(Html121205.this)
                                .setMessage(request)
                                .setPositiveButton(android.R.string.ok, clickListener)
                                .setNegativeButton(android.R.string.cancel, clickListener)
                                .setOnCancelListener(cancelListener)
                                .create()
                                .show();
                    }
                    else
                    {
                        // No rationale needed: the system dialog is shown directly and its result
                        // lands in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(
                                Html121205.this,
                                locationPermissions,
                                PERMISSION_REQUEST_LOCATION);
                    }
                }
                else
                {
                    // Both permissions are already held, so the page is allowed straight away,
                    // without retaining the choice.
                    callback.invoke(origin, true, false);
                }
            }
            else
            {
                // Geolocation is disabled for this screen, so every prompt is denied.
                callback.invoke(origin, false, false);
            }
        }
    }

    /**
     * Set only while a location permission request or rationale dialog is pending for a page
     * prompt.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    /**
     * Decides, URL by URL, whether the WebView loads a page or another app takes over, and tracks
     * page loading for the refresh indicator.
     */
    private final class AppWebViewClient extends WebViewClient
    {
        /**
         * Last URL that handleUrlLoading or the intent helpers dealt with; an about:blank load
         * replays it.
         */
        String lastUrl = "";

        /**
         * Returns true when the app handled the URI and the WebView must not load it, false to let
         * the WebView load it; checks run in a fixed order and the first match wins.
         */
        private boolean handleUrlLoading(final WebView view, final Uri requestUri)
        {
            final String scheme = requestUri.getScheme();
            final String url = requestUri.toString();

            // App links are checked before any scheme; a failed open shows a toast, and the URI is
            // still consumed and recorded.
            if (UrlUtils.isAppLink(requestUri))
            {
                if (!BrowserLauncher.openAppLink(
                        Html121205.this,
                        requestUri))
                {
                    Toast
                            .makeText(
                                    Html121205.this.getApplicationContext(),
                                    Html121205.this.getString(
                                            R.string.failed_to_open_url,
                                            UrlUtils.displayText(requestUri)),
                                    Toast.LENGTH_SHORT)
                            .show();
                }

                this.lastUrl = requestUri.toString();
                return true;
            }

            // tel URIs open the dialer with ACTION_DIAL, which shows the number without placing a
            // call.
            if ("tel".equals(scheme))
            {
                final Uri telUri
                        = UriIntents.prepareUri(
                        UrlUtils.toDialUri(requestUri),
                        5432);

                this.startIntentWithFallback(
                        Intent.ACTION_DIAL,
                        telUri,
                        R.string.dialer_not_available);

                return true;
            }

            // sms and smsto are handled here only when not using the external browser; otherwise
            // they fall through to the external-browser branch.
            if (!useExternalBrowser
                    && ("sms".equals(scheme) || "smsto".equals(scheme)))
            {
                final Uri smsUri
                        = UriIntents.prepareUri(requestUri, 5432);

                this.launchUriIntent(
                        smsUri,
                        scheme);

                return true;
            }

            // mailto, geo, market and vnd.youtube follow one pattern: the URI is prepared, sent in
            // an ACTION_VIEW intent, and a toast specific to the scheme is shown when no app can
            // take it.
            if ("mailto".equals(scheme))
            {
                final Uri mailUrl
                        = UriIntents.prepareUri(requestUri, 5418);

                this.startIntentWithFallback(
                        Intent.ACTION_VIEW,
                        mailUrl,
                        R.string.no_email_clients_configured);

                return true;
            }

            if ("geo".equals(scheme))
            {
                final Uri geoUri
                        = UriIntents.prepareUri(requestUri, 5418);

                this.startIntentWithFallback(
                        Intent.ACTION_VIEW,
                        geoUri,
                        R.string.no_app_found_to_open_map_location);

                return true;
            }

            if ("market".equals(scheme))
            {
                final Uri marketUri
                        = UriIntents.prepareUri(requestUri, 5432);

                this.startIntentWithFallback(
                        Intent.ACTION_VIEW,
                        marketUri,
                        R.string.no_app_found_to_open_market_link);

                return true;
            }

            if ("vnd.youtube".equals(scheme))
            {
                final Uri youTubeUri = UriIntents.prepareUri(requestUri, 5383);

                this.startIntentWithFallback(
                        Intent.ACTION_VIEW,
                        youTubeUri,
                        R.string.no_app_found_to_open_url);

                return true;
            }

            // In external-browser mode internal URIs stay in the WebView, and every other URI is
            // converted and opened in a browser; a missing browser only shows a toast, and the URI
            // is still consumed.
            if (useExternalBrowser)
            {
                Uri externalUri = null;
                String externalUrl = null;

                try
                {
                    if (UrlUtils.isInternalUri(requestUri))
                    {
                        lastUrl = url;
                        return false;
                    }

                    externalUri = UriIntents.toExternalUri(requestUri);
                    externalUrl = externalUri.toString();

                    try
                    {
                        BrowserLauncher.openInBrowser(
                                view.getContext(),
                                externalUrl);
                    }
                    catch (final android.content.ActivityNotFoundException anfe)
                    {
                        Toast
                                .makeText(
                                        Html121205.this.getApplicationContext(),
                                        R.string.no_app_found_to_open_url,
                                        Toast.LENGTH_SHORT)
                                .show();
                    }

                    lastUrl = externalUrl;
                    return true;
                }
                catch (final Exception e)
                {
                    // Failures land here: internal URIs get a formatted message, a URI that
                    // converted but failed to open reports the converted form, and a failed
                    // conversion reports the original; all three return true.
                    if (UrlUtils.isInternalUri(requestUri))
                    {
                        Toast
                                .makeText(
                                        Html121205.this.getApplicationContext(),
                                        Html121205.this.getString(
                                                R.string.failed_to_open_url,
                                                UrlUtils
                                                        .formatDisplayText(UrlUtils
                                                                .displayText(requestUri))),
                                        Toast.LENGTH_SHORT)
                                .show();
                    }
                    else if (externalUri != null)
                    {
                        Toast
                                .makeText(
                                        Html121205.this.getApplicationContext(),
                                        Html121205.this.getString(
                                                R.string.failed_to_open_url,
                                                UrlUtils.displayText(
                                                        externalUri)),
                                        Toast.LENGTH_SHORT)
                                .show();

                        lastUrl = externalUrl;
                        return true;
                    }
                    else
                    {
                        Toast
                                .makeText(
                                        Html121205.this.getApplicationContext(),
                                        Html121205.this.getString(
                                                R.string.failed_to_open_url,
                                                UrlUtils.displayText(
                                                        requestUri)),
                                        Toast.LENGTH_SHORT)
                                .show();
                    }

                    lastUrl = url;
                    return true;
                }
            }

            // The WebView's own asset URL is left to the WebView
            if ("file:///android_asset/webkit/".equals(url))
            {
                return false;
            }

            // about:blank replays lastUrl: if its scheme is one of the intent schemes, it goes
            // back through handleUrlLoading, so "tel:123" reopens the dialer; any other URL is
            // loaded again in the WebView.
            if ("about:blank".equalsIgnoreCase(url))
            {
                final Uri storedUri = Uri.parse(this.lastUrl);
                boolean knownScheme = false;
                final String storedScheme;

                // Uri.getScheme is null for scheme-less strings, so the known-scheme test runs
                // only when a scheme exists.
                if (storedUri != null && storedUri.getScheme() != null && !knownScheme)
                {
                    storedScheme = storedUri.getScheme();
                    knownScheme = "mivorio".equals(storedScheme)
                            || "tel".equals(storedScheme)
                            || "mailto".equals(storedScheme)
                            || "geo".equals(storedScheme)
                            || "market".equals(storedScheme)
                            || "vnd.youtube".equals(storedScheme)
                            || "sms".equals(storedScheme)
                            || "smsto".equals(storedScheme);
                }

                if (knownScheme)
                {
                    this.handleUrlLoading(
                            view,
                            storedUri);
                    return true;
                }

                view.loadUrl(this.lastUrl);
                return true;
            }

            // Ordinary URLs are recorded and left for the WebView to load.
            this.lastUrl = url;
            return false;
        }

        /**
         * Older string overload: a null or empty URL is consumed, so nothing loads, and it is
         * recorded as lastUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url)
        {
            if (url == null || url.equals(""))
            {
                this.lastUrl = url;
                return true;
            }

            final Uri requestUri
                    = Uri.parse(url);

            return this.handleUrlLoading(
                    view,
                    requestUri);
        }

        /**
         * API 24 and later pass a request object; its URI goes through the same routing as the
         * string overload.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest requestInfo)
        {
            final Uri urlUri
                    = requestInfo.getUrl();

            return this.handleUrlLoading(
                    view,
                    urlUri);
        }

        @Override
        public void onLoadResource(final WebView view, final String url)
        {

        }

        @Override
        public void onReceivedError(
                final WebView view,
                final int errorCode,
                final String description,
                final String failingUrl
        )
        {
        }

        /**
         * Together with onPageFinished this keeps pageLoading in step with the refresh indicator;
         * onCreateOptionsMenu reads the flag when the menu appears mid-load.
         */
        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon)
        {
            pageLoading = true;
            showRefreshIndicator();
        }

        @Override
        public void onPageFinished(final WebView view, final String url)
        {
            pageLoading = false;

            if (refreshItem != null)
            {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            }
            // Writes the cookies gathered during the load to storage once the page finishes.
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, final String url)
        {

            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Launches an Intent on an URI, showing a toast when no app can handle it.
         */
        private boolean launchUriIntent(final Uri uri, final String scheme)
        {
            // The URI is recorded before the launch, so an about:blank that follows can replay it
            // even if no app opened; any exception gives false.
            boolean success = true;

            this.lastUrl = uri.toString();
            try
            {
                final Intent intent
                        = BrowserLauncher.createIntent(
                        uri, scheme);

                Html121205.this.startActivity(intent);
            }
            catch (final Exception e)
            {
                success = false;
                Toast
                        .makeText(
                                Html121205.this.getApplicationContext(),
                                R.string.no_app_found_to_open_url,
                                Toast.LENGTH_SHORT)
                        .show();
            }

            return success;
        }

        /**
         * Starts a plain intent from action and URI, records the URI first, returns false on any
         * exception and shows the given message unless its id is 0.
         */
        private boolean startIntentWithFallback(
                final String action,
                final Uri uri,
                final int failureMessageId
        )
        {
            boolean success = true;

            this.lastUrl = uri.toString();
            try
            {
                final Intent intent
                        = new Intent(action, uri);

                Html121205.this.startActivity(intent);
            }
            catch (final Exception e)
            {
                success = false;

                if (failureMessageId != 0)
                {
                    Toast
                            .makeText(
                                    Html121205.this.getApplicationContext(),
                                    failureMessageId,
                                    Toast.LENGTH_SHORT)
                            .show();
                }
            }

            return success;
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }

    /**
     * Package-visible so the inner clients and the download listener can reach the WebView and the
     * menu item.
     */
    WebView webView;
    MenuItem refreshItem;
    /**
     * -1 marks a theme not yet resolved; onCreate replaces it.
     */
    int themeId = -1;

    /**
     * Expands the refresh item's action view to show loading; it does nothing until
     * onCreateOptionsMenu has stored the item.
     */
    protected final void showRefreshIndicator()
    {
        if (this.refreshItem != null)
        {
            android.support.v4.view.MenuItemCompat.expandActionView(this.refreshItem);
        }
    }

    private int pendingState = -1;
    /**
     * While false, the external-browser branch is skipped and sms links are handled inside the
     * app.
     */
    private boolean useExternalBrowser = false;

    private boolean pageLoading = false;
    /**
     * One static checker, shared by every instance, answers isParentReachable.
     */
    private static MivorioActivity.ReachabilityChecker reachabilityChecker
            = new MivorioActivity.ReachabilityChecker();
}
