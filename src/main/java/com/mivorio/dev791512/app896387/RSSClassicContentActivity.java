/*
 * A concrete detail screen that pages through a channel's entries in a WebViewPager. Its adapter
 * builds one RSSContentFragment per cursor row from the title, link, content chosen by
 * getItemContent and a relative publish date. The options menu depends on the current page's link
 * and the openLinkInApp flag.
 */
package com.mivorio.dev791512.app896387;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.Date;

public class RSSClassicContentActivity extends RSSContentActivity {
	@Override
	protected final ViewPager createPager() {
		// The cast requires the pager view in rss_details_main to be a WebViewPager.
		return (WebViewPager) findViewById(R.id.pager);
	}
	
	@Override
	protected final ContentPagerAdapter createPagerAdapter() {
		return new ClassicPagerAdapter(this, getSupportFragmentManager());
	}

	public final class ClassicPagerAdapter extends ContentPagerAdapter {

		public ClassicPagerAdapter(Context context, FragmentManager fm) {
			super(context, fm);
		}

		@Override
		public final Fragment createFragment(Cursor cursor) {
			final String itemTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
			final String itemLink = cursor.getString(cursor.getColumnIndexOrThrow("link"));
			final String content = getItemContent(cursor);

			// Stays empty when pubdate is missing or cannot be parsed.
			String pubDateTxt = "";

			final String pubDateString = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
			if (pubDateString != null && !pubDateString.equals("")) {
				Date pubDate;
				if ((pubDate = DateParser.parse(pubDateString)) != null) {
					Date now = new Date();
					// Computed against the time the fragment is built, so the text does not change
					// later.
					pubDateTxt = DateParser.formatRelative(pubDate, now);
				}
			}

			return RSSContentFragment.newInstance(itemTitle, itemLink, content, pubDateTxt, openLinkInApp);
		}
	}
	
	@Override
	protected boolean isParentReachable() {
		return true;
	}
	
	@Override
	protected final int getOptionsMenuRes() {
		// Before the loader delivers a cursor, link stays empty and the menu without refresh is
		// used; the refresh menu needs both openLinkInApp and a non-empty link for the current
		// page.
		String link = "";
		Cursor cursor = pagerAdapter.getCursor();
		if (cursor != null && pager != null && cursor.moveToPosition(pager.getCurrentItem())) {
			link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
		}

		if (openLinkInApp && !link.equals("")) {
			return R.menu.rss_content_options_menu;
		} else {
			return R.menu.rss_content_options_menu_no_refresh;
		}
	}
	
	@Override
	protected String getActivityTypeForAnalytics() { return "RSS Content"; }
	
	@Override
	protected boolean isDetailActivity() { return true; }
	
	@Override
	protected boolean isToolbarEnabled() { return true; }
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.rss_details_main);
	}
	
	@Override
	public String[] getParentClassNamesArray() { return new String[] { }; }
}
