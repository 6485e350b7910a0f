/*
 * Screens customise it by overriding hooks whose defaults give no Up navigation, a toolbar, no
 * parent list and empty analytics labels. onCreate runs the theme, the framework setup, the
 * content view and the action bar in that order. Subclasses find their views after super.onCreate
 * returns.
 */
package com.mivorio.dev791512.app896387;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen. It applies the theme passed in the "ThemeResourceId" extra, sets the
 * subclass's content view, shows the title in the action bar with an Up arrow when the parent
 * screen is reachable, and reports the bar's colours through onToolbarSwatchReady.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * A screen's parent is reachable when its manifest entry names one (parentActivityName).
     */
    public static class ReachabilityChecker {
        public boolean isReachable(Activity activity, String style) {
            return NavUtils.getParentActivityName(activity) != null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the views are created, so a list can dress its detail
        // screen in the feed's theme.
        int themeResourceId = getIntent().getIntExtra("ThemeResourceId", 0);
        if (themeResourceId != 0) {
            setTheme(themeResourceId);
        }
        super.onCreate(savedInstanceState);
        // Subclasses set their layout in this hook, so their views exist before onCreate goes on.
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // With the default isParentReachable the arrow stays hidden.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            // The bar wears the theme's primary colour; its title is white or black, whichever
            // reads better on it.
            int primaryColor = ThemeUtils.getThemeColor(this, R.attr.colorPrimary);
            // Luminance runs from 0 for black to 1 for white, so a primary colour at 0.2 gets a
            // white title and one at 0.8 a black one.
            int titleColor = ColorUtils.calculateLuminance(primaryColor) < 0.5 ? Color.WHITE : Color.BLACK;
            onToolbarSwatchReady(primaryColor, titleColor);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home taps are handled here only when the parent is reachable; otherwise the framework's
        // handling runs.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // Back to the parent screen, closing what lies on top of it.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            // CLEAR_TOP returns to an existing copy of the parent, closing the screens above it,
            // instead of stacking a new one.
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
            // The current screen is closed so it does not stay behind the parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract void setContentView();

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    protected void setToolbarTitle(String title) {
        setTitle(title);
    }

    /**
     * Called once the action bar is coloured, with its background and title colours.
     */
    protected void onToolbarSwatchReady(int backgroundColor, int textColor) {
    }

    protected boolean isParentReachable() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected String getActivityTitleForAnalytics() {
        return "";
    }

    protected String getActivityTypeForAnalytics() {
        return "";
    }

    /**
     * The class names of the screens this one is listed among.
     */
    public String[] getParentClassNamesArray() {
        // A new empty array each call, so IndexResolver finds nothing for screens that do not
        // override this method.
        return new String[] { };
    }

    /**
     * Screens load their ads here once the content is shown.
     */
    public void onDelayedAdLoad() {
    }
}
