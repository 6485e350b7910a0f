/*
 * Shows one feed entry as a page. newInstance packs the entry into the fragment's arguments, and
 * onCreateView reads them back to fill the title and date views and the WebView. The refresh menu
 * item reloads that WebView. The framework keeps the arguments bundle, so a recreated fragment
 * rebuilds the same page from it.
 */
package com.mivorio.dev791512.app896387;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * One page of the entry detail screen: the entry's title and date over its content, or over the
 * entry's link loaded in the page when links open in the app. Refresh reloads the page.
 */
public class RSSContentFragment extends Fragment {
    private WebView webView;

    /**
     * The keys written here must match the ones onCreateView reads. A missing key reads back as
     * null, or as false for openLinkInApp.
     */
    public static RSSContentFragment newInstance(String title, String link, String content, String date, boolean openLinkInApp) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("link", link);
        args.putString("content", content);
        args.putString("date", date);
        args.putBoolean("openLinkInApp", openLinkInApp);
        RSSContentFragment fragment = new RSSContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the page shown gets the menu's refresh.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.rss_content_fragment, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(Html.fromHtml(args.getString("title")));
        ((TextView) view.findViewById(R.id.date)).setText(args.getString("date"));

        webView = view.findViewById(R.id.content);
        String link = args.getString("link");
        // An empty or null link always falls back to the stored content, even when links open in
        // the app.
        if (args.getBoolean("openLinkInApp") && link != null && !link.equals("")) {
            // A plain WebViewClient keeps taps on links inside this WebView instead of handing
            // them to a browser.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(link);
        } else {
            // The link is the base URL, so relative links and images in the content resolve
            // against the entry's own page.
            webView.loadDataWithBaseURL(link, args.getString("content"), "text/html", "UTF-8", null);
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            // webView is only set in onCreateView, so refresh relies on the view having been
            // created.
            webView.reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
