/*
 * Lets pages hold WebViews that scroll sideways. ViewPager asks canScroll before it takes a
 * horizontal drag, and this override answers directly for WebViews.
 */
package com.mivorio.dev791512.app896387;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * ViewPager of web pages: a sideways drag scrolls a page's WebView while it can still scroll that
 * way, and turns the page once it cannot.
 */
public class WebViewPager extends ViewPager {
    public WebViewPager(Context context) {
        super(context);
    }

    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof WebView) {
            // A positive dx means the finger moves right, revealing content to the left, so the
            // check is for direction -dx. checkV is ignored for WebViews.
            return v.canScrollHorizontally(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
