/*
 * Configures one feed screen by answering the hooks of RSSActivityBase with fixed values: the feed
 * URL, title and theme from resources, in-app link opening, thumbnails, span limits of 4 in
 * portrait and 5 in landscape, and RSSClassicContentActivity for details. onCreate connects the
 * swipe_container refresh gesture to loadFeed(true), and the loading hooks turn that spinner on
 * and off.
 */
package com.mivorio.dev791512.app896387;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss93748 extends RSSActivityBase {
    /**
     * This one flag feeds both isMediaSupported and the adapter's thumbnail argument, so changing
     * it switches both together.
     */
    private boolean useThumbs = true;
    RSSActivityBase.LinkOpenMode itemClickAction = RSSActivityBase.LinkOpenMode.OPEN_LINK_IN_APP;
    @Override protected final LinkOpenMode getLinkOpenMode() { return itemClickAction; }

    @Override
    protected final int getThemeResourceId() {
        return R.style.ActivityTheme_Rss93748;
    }

    @Override protected final String getFeedUrl() { return getString(R.string.Rss93748_rss_feed_url); }
    @Override protected final boolean isMediaSupported() { return useThumbs; }

    private SwipeRefreshLayout swipeRefreshLayout;
    
    @Override protected final String getContentType() {
        return "RSS";
    }
    @Override protected final String getContentTitle() {
        return getString(R.string.Rss93748_activity_title);
    }
    
    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override protected float getDecorationSize() { return 4; }
    @Override protected int getDecorationType() { return 1; }
    @Override protected RecyclerView.Adapter createAdapter() {
        return new PaletteCursorAdapter(this, this, this, R.layout.list_title_desc_date_02, useThumbs, "16:9");
    }

    @Override protected void setContentView() {
        setContentView(R.layout.rss_main);
    }

    @Override protected boolean getHandleCustomWindowColor() { return false; }

    @Override protected boolean isParentReachable() { return reachabilityChecker.isReachable(this, "material"); }
    /**
     * Static, so a single checker is shared by every instance of this activity.
     */
    private static MivorioActivity.ReachabilityChecker reachabilityChecker = new MivorioActivity.ReachabilityChecker();

    @Override protected boolean getLayoutMatchNaturalSpanSize() { return true; }
    @Override protected int getLayoutColumns() { return 4; }
    @Override protected float getLayoutMinSpanSize() { return 180; }
    @Override protected float getLayoutMaxSpanSize() { return 0; }

    @Override protected int getLayoutMinSpans() { return 4; }
    @Override protected int getLayoutMaxSpansPortrait() { return 4; }
    @Override protected int getLayoutMaxSpansLandscape() { return 5; }

    /**
     * Static and created on the first request, so every instance shares one ItemBindingUtilsImpl.
     */
    private static ItemBindingUtilsImpl itemBindingUtils;
    @Override public ItemBindingUtils getItemBindingUtils() {
        if (itemBindingUtils == null) {
            itemBindingUtils = new ItemBindingUtilsImpl();
        }
        return itemBindingUtils;
    }

    @Override public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Rss93748_activity_title);
        swipeRefreshLayout = findViewById(R.id.swipe_container);
        // A layout without swipe_container leaves the field null. Each use in this class checks
        // for null, so such a layout has no pull-to-refresh and no spinner.
        if (swipeRefreshLayout != null) swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                loadFeed(true);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected final void onRefreshStopped() {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected final void showLoadingIndicator() {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * This override and the two after it only call through to the parent class.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected final Class<?> getDetailActivityClass() {
        return RSSClassicContentActivity.class;
    }

    @Override
    protected final Intent getUpIntent() {
        return ThemeResolver.createUpIntent(this, Rss93748.class);
    }

}
