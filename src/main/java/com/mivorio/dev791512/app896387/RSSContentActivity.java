/*
 * A base detail screen that pages through one channel's entries. onCreate reads the list screen's
 * extras, builds the pager and adapter through subclass hooks, then starts loader 1. Each load
 * result goes to the adapter, and the pager jumps to the tracked position. onPageSelected keeps
 * that position current so a reload stays on the same entry. The menu shares the current entry or
 * follows the up intent.
 */
package com.mivorio.dev791512.app896387;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class RSSContentActivity extends MivorioActivity implements LoaderManager.LoaderCallbacks<Cursor>, ViewPager.OnPageChangeListener {
	protected ContentPagerAdapter pagerAdapter;

	protected ViewPager pager;

	String activityTitle = "";
	boolean openLinkInApp = false;
	
	private Intent upIntent;
	private boolean suppressAdMob;
	private boolean suppressAds;

	int pendingPosition = -1;
	/**
	 * Defaults to 0, but becomes -1 when the intent has extras without CHANNELID.
	 */
	private long channelId = 0;
	
	/**
	 * Set from POSITION, updated by onPageSelected and reapplied after every load.
	 */
	private int position = -1;
	
	private boolean onlyFeedItems = false;
	
	/**
	 * Tries content, then description, then summary; empty strings fall through the first two
	 * steps, and only null becomes "". For example content "", description null and summary "S"
	 * give "S".
	 */
	protected static String getItemContent(Cursor cursor) {
		String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));

		if (content == null || content.equals("")) {
			// fallback to description
			content = cursor.getString(cursor.getColumnIndexOrThrow("description"));
		}
		if (content == null || content.equals("")) {
			// if that's empty fall back to summary.
			content = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
		}
		if (content == null) {
			// just in case all the fields are blank
			content = "";
		}

		return content;
	}

	@Override
	protected String getActivityTitleForAnalytics() { return activityTitle; }
	
	protected abstract int getOptionsMenuRes();
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onClick(View view) {
	}

	protected abstract ContentPagerAdapter createPagerAdapter();
	
	protected abstract ViewPager createPager();
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			position = extras.getInt("POSITION", 0);
			channelId = extras.getLong("CHANNELID", -1);
			activityTitle = extras.getString("FEED_LIST_ACTIVITY_TITLE");
			openLinkInApp = extras.getBoolean("OPEN_LINK_IN_APP", false);
			suppressAdMob = extras.getBoolean("SUPPRESS_ADMOB", false);
			suppressAds = extras.getBoolean("SUPPRESS_ADS", false);
			upIntent = extras.getParcelable("UP_INTENT");
			onlyFeedItems = extras.getBoolean("ONLY_SHOW_ITEMS_IN_FEED", false);
		}

		if(activityTitle == null) {
			activityTitle = "";
		}

		setToolbarTitle(activityTitle);
		
		pager = createPager();
		// Keeps two pages on each side of the current one alive.
		pager.setOffscreenPageLimit(2);
		
		pagerAdapter = createPagerAdapter();
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		// Started after the adapter is attached, so onLoadFinished finds it in place.
		getSupportLoaderManager().initLoader(1, null, this);
		
		if (!suppressAds) {
			findViewById(R.id.contentAdLayout);
			AdManager.initContentAds(suppressAdMob);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		// The resource is chosen by the subclass for the current page at inflate time.
		inflater.inflate(getOptionsMenuRes(), menu);
		
		MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
		if (item != null) {
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setIcon(R.drawable.ic_share_black_24dp);
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		if(itemId == android.R.id.home) {
			// With an up intent, home navigates up; without one, home drops into the switch and
			// shares like the share item.
			if(upIntent != null) {
				IntentLauncher.launch(this, upIntent);			
				return true;
			}
		}
		
		switch(itemId) {
		// without an up intent, home is handled like share
		case android.R.id.home:
		case R.id.share:
			Intent shareIntent = null;

			final int pos = pager.getCurrentItem();
			Cursor cursor = pagerAdapter.getCursor();

			// Nothing is shared when the cursor is missing or empty, but the item still counts as
			// handled.
			if (pos >= 0 && cursor != null && cursor.getCount() > 0) {

				cursor.moveToPosition(pos);

				final String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
				final String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));

				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				String linkText = "";

				if (title != null) {
					linkText = title;
				}
				if (!linkText.equals("")) {
					linkText = linkText + ": ";
				}
				linkText = linkText + link;
				
				shareIntent.putExtra(Intent.EXTRA_TEXT, linkText);
				// Sent directly without a chooser; a null title shares only the link.
				startActivity(shareIntent);
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public final void onPageSelected(int page) { position = page; }

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) { }

	@Override
	public final void onPageScrollStateChanged(int state) { }

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String[] projection = {
			"_id",
			"title",
			"summary",
			"description",
			"content",
			"link",
			"media_link",
			"pubdate",
			"_data",
			"thumb" };
		String channelIdString = Long.toString(channelId);
		String selection = "channel_id = ?";
		String[] selectionArgs = { channelIdString };

		// Limits the query to entries whose last_update is at least the date stored under the
		// channel id in RssRefreshDates; with no stored date the whole channel is shown.
		if (onlyFeedItems) {			
			SharedPreferences settings = getSharedPreferences("com.mivorio.dev791512.app896387.RssRefreshDates", MODE_PRIVATE);
			String lastUpdate = null;

			if (settings != null) {
				lastUpdate = settings.getString(channelIdString, null);
			}

			if (lastUpdate != null) {
				selection += " AND last_update >= ?";
				selectionArgs = new String[]{ channelIdString, lastUpdate };
			}
		}
		
		return new android.support.v4.content.CursorLoader(this, RssFeedContract.EntryColumns.entriesUri, projection, selection, selectionArgs, null);
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId()) {
		case 1:
			if (pagerAdapter != null) {
				pagerAdapter.swapCursor(cursor);
			}
			
			if (pager != null) {
				// Jumps to the tracked page without animation each time the data reloads.
				pager.setCurrentItem(position, false);
			}
			break;
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		pagerAdapter.swapCursor(null);
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		
		if (!suppressAds) {
			findViewById(R.id.contentAdLayout);
			AdManager.initContentAds(suppressAdMob);
		}
	}
}
