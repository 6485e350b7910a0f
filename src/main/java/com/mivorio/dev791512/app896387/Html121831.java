/*
 * Shows bundled HTML pages and other URLs in a WebView, and hands links with special schemes
 * (dial, SMS, mail, map, store, video, app links) to other apps through intents. PageWebViewClient
 * decides, for each navigation, whether the WebView loads it or an intent handles it, and records
 * the URL in lastUrl so a later about:blank can replay it. PageChromeClient answers geolocation
 * prompts: it stores the WebView callback in pendingGeoCallback and pendingGeoOrigin, asks for
 * location permissions with request code 1, and onRequestPermissionsResult answers and clears the
 * callback. The loading flag and refreshItem together drive the refresh action view, whichever of
 * page start or menu creation happens first.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Html121831 extends MivorioActivity {

  /**
   * Answers the WebView's storage-quota and geolocation-permission requests for this activity.
   */
  private final class PageChromeClient extends WebChromeClient {

    private PageChromeClient() {
    }

    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, android.webkit.WebStorage.QuotaUpdater quotaUpdater) {
      // Grants twice the estimated size, regardless of quota and totalQuota: an estimate of 5 MB
      // yields a 10 MB quota.
      quotaUpdater.updateQuota(estimatedDatabaseSize * 2L);
    }

    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
      // With geolocationEnabled false, which the constructor sets, control skips to the final line
      // and every origin is denied.
      if(geolocationEnabled) {
        // Both fine and coarse location must already be granted to answer at once; if either is
        // missing, the request path below runs.
        if((android.support.v4.content.ContextCompat.checkSelfPermission(Html121831.this,
            android.Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED)
            && (android.support.v4.content.ContextCompat.checkSelfPermission(Html121831.this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)) {
          callback.invoke(origin, true, false);
          return;
        }
        // Kept in fields because the answer now comes later, from the dialog listeners or
        // onRequestPermissionsResult.
        pendingGeoCallback = callback;
        pendingGeoOrigin = origin;
        // The explanation dialog appears only when the system says a rationale is due for either
        // permission; otherwise the request goes straight out.
        if(ActivityCompat.shouldShowRequestPermissionRationale(Html121831.this,
            android.Manifest.permission.ACCESS_FINE_LOCATION)
            || ActivityCompat
            .shouldShowRequestPermissionRationale(Html121831.this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
          String rationaleMessage = Html121831.this.getString(R.string.location_permission_request);
          DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
              switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                  ActivityCompat
                      .requestPermissions(Html121831.this, locationPermissions, 1);
                  break;
                case DialogInterface.BUTTON_NEGATIVE:
                  // Declining answers the WebView right away with no permission and nothing
                  // remembered.
                  pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                  break;
              }
            }
          };
          DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              // Dismissing the dialog counts as declining, so the WebView callback is still
              // answered.
              pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
            }
          };
          new android.support.v7.app.AlertDialog.Builder(Html121831.this).setMessage(rationaleMessage).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).setOnCancelListener(cancelListener).create().show();
        } else {
          ActivityCompat
              .requestPermissions(Html121831.this, locationPermissions, 1);
        }
        // Returns without invoking the callback; invoking it here would deny the origin before the
        // user answered.
        return;
      }

      callback.invoke(origin, false, false);
    }
  }

  /**
   * Decides which navigations stay inside the WebView, launches intents for the rest, and keeps
   * the loading flag and refresh indicator in step with page loads.
   */
  private final class PageWebViewClient extends WebViewClient {

    /**
     * Last URL this client acted on, whether it launched an intent or let the WebView load it; the
     * about:blank branch replays it.
     */
    String lastUrl;

    private PageWebViewClient() {
      lastUrl = "";
    }

    /**
     * lastUrl is updated before the launch, so it changes even when no app can open the URI; any
     * exception shows a toast and returns false.
     */
    private boolean openUriWithIntent(Uri uri, String scheme) {
      lastUrl = uri.toString();
      try {
        Intent intent = BrowserLauncher.createIntent(uri, scheme);
        startActivity(intent);
        return true;
      } catch (Exception err) {
        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url,
            Toast.LENGTH_SHORT).show();
        return false;
      }
    }

    /**
     * A fallbackStringId of 0 makes a failed launch silent; the method still returns false.
     */
    private boolean startIntentWithFallback(String action, Uri uri, int fallbackStringId) {
      lastUrl = uri.toString();
      try {
        Intent intent = new Intent(action, uri);
        startActivity(intent);
        return true;
      } catch (Exception e) {
        if (fallbackStringId != 0) {
          Toast.makeText(getApplicationContext(), fallbackStringId,
              Toast.LENGTH_SHORT).show();
        }
        return false;
      }
    }

    /**
     * Returns true when the WebView must not load the URI itself and false to let it load. Checks
     * run in a fixed order: app links, tel, sms/smsto, mailto, geo, market, vnd.youtube, then
     * external-handler mode, then in-app handling. SMS links go to the intent path only when
     * useExternalHandler is false; otherwise they reach the external-handler branch.
     */
    private boolean handleUrlOverride(WebView view, Uri uri) {
      String scheme = uri.getScheme();
      String rawUrl = uri.toString();

      if (UrlUtils.isAppLink(uri)) {
        if (!BrowserLauncher.openAppLink(Html121831.this, uri)) {
          Toast.makeText(getApplicationContext(),
              getString(R.string.failed_to_open_url, UrlUtils.displayText(uri)),
              Toast.LENGTH_SHORT).show();
        }

        // Recorded even when the app link failed to open, so about:blank replays it.
        lastUrl = uri.toString();
        return true;
      } else if ("tel".equals(scheme)) {
        // The helper's result is ignored and true is returned, so a tel link never loads in the
        // WebView even with no dialer.
        startIntentWithFallback(Intent.ACTION_DIAL,
            UriIntents.prepareUri(UrlUtils.toDialUri(uri), 5432),
            R.string.dialer_not_available);
        return true;
      } else if (!useExternalHandler && ("sms".equals(scheme) || "smsto".equals(scheme))) {
        openUriWithIntent(UriIntents.prepareUri(uri, 5432), scheme);
        return true;
      } else if ("mailto".equals(scheme)) {
        startIntentWithFallback(Intent.ACTION_VIEW,
            UriIntents.prepareUri(uri, 5418), R.string.no_email_clients_configured);
        return true;
      } else if ("geo".equals(scheme)) {
        startIntentWithFallback(Intent.ACTION_VIEW,
            UriIntents.prepareUri(uri, 5418),
            R.string.no_app_found_to_open_map_location);
        return true;
      } else if ("market".equals(scheme)) {
        startIntentWithFallback(Intent.ACTION_VIEW,
            UriIntents.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
        return true;
      } else if ("vnd.youtube".equals(scheme)) {
        startIntentWithFallback(Intent.ACTION_VIEW,
            UriIntents.prepareUri(uri, 5383),
            R.string.no_app_found_to_open_url);
        return true;
      } else if (useExternalHandler) {
        // Declared outside the try so the catch can tell whether the conversion to an external URI
        // finished.
        Uri fixedUri = null;
        try {
          // Internal URIs stay in the WebView even in external-handler mode.
          if (UrlUtils.isInternalUri(uri)) {
            lastUrl = rawUrl;
            return false;
          }

          fixedUri = UriIntents.toExternalUri(uri);
          String fixedUrl = fixedUri.toString();

          try {
            BrowserLauncher.openInBrowser(view.getContext(), fixedUrl);
          } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url,
                Toast.LENGTH_SHORT).show();
          }
          lastUrl = fixedUrl;
          return true;
        } catch (Exception e) {
          if (UrlUtils.isInternalUri(uri)) {
            Toast.makeText(getApplicationContext(), getString(R.string
                    .failed_to_open_url,
                UrlUtils.formatDisplayText(UrlUtils.displayText(uri))), Toast.LENGTH_SHORT).show();
          } else if (fixedUri != null) {
            Toast.makeText(getApplicationContext(),
                getString(R.string.failed_to_open_url, UrlUtils.displayText(fixedUri)), Toast.LENGTH_SHORT).show();
            lastUrl = fixedUri.toString();
            return true;
          } else {
            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlUtils.displayText(uri)),
                Toast.LENGTH_SHORT).show();
          }
          lastUrl = rawUrl;
          return true;
        }
      } else {
        // The asset webkit folder loads directly and leaves lastUrl unchanged.
        if ("file:///android_asset/webkit/".equals(rawUrl)) {
          return false;
        } else if ("about:blank".equalsIgnoreCase(rawUrl)) {
          boolean intentHandledScheme = false;
          Uri lastUri = Uri.parse(lastUrl);
          if (lastUri != null) {
            String lastScheme = lastUri.getScheme();
            // Schemes that were sent to intents rather than loaded, so replaying them means
            // dispatching again, not calling loadUrl.
            if ("mivorio".equals(lastScheme) || "tel".equals(lastScheme) ||
                "mailto".equals(lastScheme) || "geo".equals(lastScheme) ||
                "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) ||
                "sms".equals(lastScheme) || "smsto".equals(lastScheme)) {
              intentHandledScheme = true;
            }
          }

          if (intentHandledScheme) {
            handleUrlOverride(view, lastUri);
          } else {
            view.loadUrl(lastUrl);
          }

          return true;
        } else {
          // An ordinary URL: remembered, then loaded by the WebView.
          lastUrl = rawUrl;
          return false;
        }
      }
    }

    public final void onLoadResource(WebView view, String url) {
    }

    /**
     * Clears the loading state, collapses the refresh action view and flushes cookies through
     * CookieSyncManager, which onCreate must have created first.
     */
    public final void onPageFinished(WebView webview, String url) {
      loading = false;
      if (refreshItem != null) {
        android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
      }
      CookieSyncManager.getInstance().sync();
    }

    public final void onPageStarted(WebView webview, String url, Bitmap bitmap) {
      // Set before the refresh item exists too, so onCreateOptionsMenu can expand it when the menu
      // is built during a load.
      loading = true;
      invalidateRefreshItem();
    }

    public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      return super.shouldInterceptRequest(view, url);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      return handleUrlOverride(view, request.getUrl());
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
      // A null or empty URL is blocked, and lastUrl takes that value.
      if (url == null || url.equals("")) {
        lastUrl = url;
        return true;
      } else {
        Uri uri = Uri.parse(url);
        return handleUrlOverride(webview, uri);
      }
    }
  }

  /**
   * Requested together under request code 1, which onRequestPermissionsResult checks.
   */
  private static String locationPermissions[] = new String[]{
      android.Manifest.permission.ACCESS_FINE_LOCATION,
      android.Manifest.permission.ACCESS_COARSE_LOCATION};

  /**
   * -1 marks the theme as not yet resolved; onCreate fills it in only then.
   */
  int themeId;
  WebView webView;
  MenuItem refreshItem;
  /**
   * Static, so every instance of the activity shares one checker.
   */
  private static ReachabilityChecker reachabilityChecker = new ReachabilityChecker();
  private int unusedIndex;
  /**
   * These flags are set only by the constructor, so they act as fixed configuration for WebView
   * setup and link routing.
   */
  private boolean useExternalHandler;
  private boolean loading;
  private boolean geolocationEnabled;
  private boolean zoomEnabled;
  private android.webkit.GeolocationPermissions.Callback pendingGeoCallback;
  private String pendingGeoOrigin;

  public Html121831() {
    themeId = -1;
    loading = false;
    unusedIndex = -1;
    useExternalHandler = false;
    geolocationEnabled = false;
    zoomEnabled = true;
    pendingGeoCallback = null;
    pendingGeoOrigin = null;
  }

  /**
   * Calls a public no-argument WebView method by name through reflection; does nothing when
   * webView is null and ignores a missing method or a failed call.
   */
  private void invokeWebViewMethod(String name) {
    if (webView == null) {
      return;
    }
    try {
      java.lang.reflect.Method method = WebView.class.getMethod(name);
      method.invoke(webView);
    } catch (NoSuchMethodException e) {
    } catch (IllegalAccessException e) {
    } catch (InvocationTargetException e) {
    }
  }

  protected final void invalidateRefreshItem() {
    if (refreshItem != null) {
      // Expanding the action view serves as the loading indicator; onPageFinished collapses it.
      android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Html121831_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "HTML Archive";
  }

  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  protected boolean isDetailActivity() {
    return false;
  }

  protected boolean isParentReachable() {
    return reachabilityChecker.isReachable(this, "material");
  }

  protected boolean isToolbarEnabled() {
    return true;
  }

  public void onBackPressed() {
    super.onBackPressed();
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The theme is resolved only on the first create, while themeId still holds -1.
    if (themeId == -1) {
      themeId = ThemeResolver.resolveThemeId(this);
    }
    setToolbarTitle(R.string.Html121831_activity_title);

    // Initialize CookieSyncManager
    CookieSyncManager.createInstance(this);

    webView = findViewById(R.id.webView1);
    // Both clients are installed before any loadUrl below, so the first page already goes through
    // the routing and permission handling.
    webView.setWebChromeClient(new PageChromeClient());
    if (geolocationEnabled) {
      webView.getSettings().setGeolocationEnabled(true);
    }
    webView.setWebViewClient(new PageWebViewClient());

    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

    webView.getSettings().setLightTouchEnabled(true);

    webView.getSettings().setDatabaseEnabled(true);
    // The path is built from the package name, e.g. package p gives "/data/data/p/databases/".
    webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
    webView.getSettings().setDomStorageEnabled(true);

    // Mixed-content mode and third-party cookies are set only on API 21 and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

    // zoomEnabled drives the zoom and viewport settings together; on-screen zoom buttons stay
    // hidden while pinch zoom follows the flag.
    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setSupportZoom(zoomEnabled);
    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    webView.getSettings().setUseWideViewPort(zoomEnabled);


    DownloadListener listener = new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Offers the download URL to any app that views its MIME type, and falls back to opening
        // the URL in a browser.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse(url), mimetype);
        try {
          startActivity(i);
        } catch (ActivityNotFoundException e) {
          BrowserLauncher.openInBrowser(webView.getContext(), url);
        }
      }
    };
    webView.setDownloadListener(listener);

    String startPage = "";
    Intent intent = getIntent();
    if (intent != null) {
      // The extra may be missing, giving null, which the check below treats like an empty string.
      startPage = intent.getStringExtra("com.mivorio.dev791512.app896387.NAVIGATION_PAGE");
    }

    // Saved history wins over the start page, so a recreated screen stays where the user browsed.
    if (savedInstanceState == null && startPage != null && !startPage.equals("")) {
      String url = "file:///android_asset/Html121831" + startPage;
      webView.loadUrl(url);
    } else {
      if (savedInstanceState != null) {
        // Restores the WebView history saved by onSaveInstanceState.
        webView.restoreState(savedInstanceState);
      } else {

        // Default content comes from a string resource when there is neither a start page nor
        // saved state.
        webView.loadUrl(getString(R.string.Html121831_webview_content));
      }
    }

    findViewById(R.id.contentAdLayout);
    // Ads stay disabled here; onDelayedAdLoad repeats this call after the base class's delayed
    // load.
    AdManager.setEnabled(false);
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.webview_options_menu, menu);
    // If onPageStarted ran before the menu existed, loading is already true, so the indicator is
    // expanded here.
    refreshItem = menu.findItem(R.id.refresh);
    if (loading) {
      invalidateRefreshItem();
    }
    return super.onCreateOptionsMenu(menu);
  }


  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    findViewById(R.id.contentAdLayout);
    AdManager.setEnabled(false);
  }

  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back steps through WebView history before leaving the activity.
    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
      webView.goBack();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Only the refresh item is handled here; all other items go to the base class.
    if (id != R.id.refresh) {
      return super.onOptionsItemSelected(item);
    } else {
      if (webView != null) {
        webView.reload();
      }

      return true;
    }
  }

  protected void onPause() {
    super.onPause();
    // Pauses the WebView and stops cookie syncing; onResume reverses both in the same order.
    invokeWebViewMethod("onPause");
    CookieSyncManager.getInstance().stopSync();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only handles request code 1 while a callback is pending. An empty result array, as when the
    // request is interrupted, counts as denial, and any one denied permission denies the origin.
    if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
      boolean allGranted = true;
      if (grantResults.length > 0) {
        for (int grantResult : grantResults) {
          if (grantResult != PackageManager.PERMISSION_GRANTED) {
            allGranted = false;
            break;
          }
        }
      } else {
        allGranted = false;
      }
      pendingGeoCallback.invoke(pendingGeoOrigin, allGranted, false);
      // Cleared after use so a later result cannot answer a stale callback.
      pendingGeoCallback = null;
      pendingGeoOrigin = null;
      return;
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  protected void onResume() {
    super.onResume();
    invokeWebViewMethod("onResume");
    CookieSyncManager.getInstance().startSync();
  }

  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Adds WebView history to the bundle that onCreate passes to restoreState.
    webView.saveState(savedInstanceState);
  }

  protected void onStart() {
    super.onStart();
  }

  protected void onStop() {
    super.onStop();
  }

  protected void setContentView() {
    // The layout must contain webView1 and contentAdLayout, which onCreate looks up.
    setContentView(R.layout.webview_main);
  }
}
