/*
 * Configures one RSS list screen by overriding the hooks of RSSActivityBase, each returning a
 * constant or a resource value such as the feed URL, title, theme, layout numbers and detail
 * activity. onCreate wires the swipe-to-refresh view so a pull gesture calls loadFeed(true).
 * showLoadingIndicator and onRefreshStopped then turn that view's spinner on and off.
 * isMediaSupported and createAdapter both read the showThumbnails flag, so they agree. The binding
 * helper and the reachability checker are static, so every instance of this class shares them.
 */
package com.mivorio.dev791512.app896387;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

/* Simple class that defines the behaviour of a single RSS feed */
public class Rss93753 extends RSSActivityBase {

    /**
     * Nothing in this class changes it, so it stays true; editing it switches media off in
     * isMediaSupported and in the adapter's thumbnail argument together.
     */
    private boolean showThumbnails = true;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Built on the first getItemBindingUtils call, then handed back to every later call from any
     * instance of this class.
     */
    private static ItemBindingUtilsImpl bindingUtils;
    private static MivorioActivity.ReachabilityChecker reachabilityChecker = new MivorioActivity.ReachabilityChecker();

    /* RSSActivityBase overrides -------------------------------------------------------------- */

    //Defines what url to use for this RSS feed.
    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Rss93753_rss_feed_url);
    }

    //Defines how the app decides to open each of the entries in the list.
    //Default implementation is OPEN_LINK_IN_APP,
    RSSActivityBase.LinkOpenMode linkMode = RSSActivityBase.LinkOpenMode.OPEN_LINK_IN_APP;

    /**
     * Returns the field's current value, not a constant, so assigning linkMode before this is
     * called changes how entries open.
     */
    @Override
    protected final RSSActivityBase.LinkOpenMode getLinkOpenMode() {
        return linkMode;
    }

    //Returns true if we should use media in the rendering of the list.
    @Override
    protected final boolean isMediaSupported() {
        return showThumbnails;
    }

    //Creates the adapter that is used to render the various items in the RSS feed.
    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The activity itself fills three constructor parameters, so it has to keep the types the
        // adapter expects; the thumbnail flag is the same one isMediaSupported reports.
        return new PaletteCursorAdapter(
                this,
                this,
                this,
                R.layout.list_square_title_desc_date_01,
                showThumbnails,
                "16:9"
        );
    }

    @Override
    protected final String getContentType() {
        return "RSS";
    }

    @Override
    protected final String getContentTitle() {
        return getString(R.string.Rss93753_activity_title);
    }

    @Override
    protected final void onRefreshStopped() {
        // refreshLayout is null when onCreate found no swipe_container, and then this does nothing
        // instead of throwing.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected final void showLoadingIndicator() {
        // setRefreshing(true) only shows the spinner and does not fire the refresh listener, so no
        // extra loadFeed call starts from here.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    /* Item spacing parameters ---------------------------------------------------------------- */

    @Override
    protected float getDecorationSize() {
        return 4.0f;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    /* Item layout parameters ----------------------------------------------------------------- */

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    /**
     * The minimum and the portrait maximum are both 4, so in portrait the two bounds coincide,
     * while landscape allows one more, 5.
     */
    @Override
    protected int getLayoutMinSpans()  {
        return 4;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected int getLayoutMaxSpansLandscape()  {
        return 5;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180.0f;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0.0f;
    }

    @Override
    protected int getLayoutColumns() {
        return 4;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        if (bindingUtils == null) {
            bindingUtils = new ItemBindingUtilsImpl();
        }
        return bindingUtils;
    }

    @Override
    protected final Class<?> getDetailActivityClass() {
        return RSSClassicContentActivity.class;
    }

    @Override
    protected final Intent getUpIntent() {
        return ThemeResolver.createUpIntent(this, Rss93753.class);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final int getThemeResourceId() {
        return R.style.ActivityTheme_Rss93753;
    }

    @Override
    protected boolean isParentReachable() {
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the RSS list's option menu. No additional menu items are added here.
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        // Android shows the menu only when this returns true, so that choice is left to the base
        // class after the RSS items are inflated.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Rss93753_activity_title);

        // findViewById searches only the view hierarchy already set on the activity; when nothing
        // is found the field stays null, no listener is attached, and both spinner methods do
        // nothing.
        refreshLayout = findViewById(R.id.swipe_container);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // The pull gesture starts the spinner by itself; onRefreshStopped is the only
                    // place in this class that turns it off again.
                    loadFeed(true);
                }
            });
        }
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.rss_main);
    }

    // Inherited methods that can be overridden to handle life cycle events.
    @Override
    protected void onResume() {
        // Android requires this super call and throws at runtime without it, so keep it if resume
        // logic is added here.
        super.onResume();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


}
