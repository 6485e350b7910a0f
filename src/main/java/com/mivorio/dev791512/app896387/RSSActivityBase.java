/*
 * Shows the entry list for one RSS feed and decides when to refresh it. onCreate takes the feed
 * URL from the subclass and calls loadFeed, which inserts a channel row, sets channelId and may
 * start RssService; then loader 1 queries that channel's entries into swapCursor. A start receiver
 * listens for FEED_STARTING. A response receiver is registered only while a refresh is in flight.
 * Its non-null value blocks further loadFeed calls. When the FEED_PROCESSED broadcast arrives, the
 * refresh view collapses, the receiver unregisters and last_update is stamped. Clicking an entry
 * opens the detail activity or a browser, and a long click shares the entry.
 */
package com.mivorio.dev791512.app896387;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public abstract class RSSActivityBase extends MivorioRecyclerActivity implements LoaderManager.LoaderCallbacks<Cursor>, PaletteCursorAdapter.CursorClickListener, PaletteCursorAdapter.CursorLongClickListener {
	public enum LinkOpenMode {
		SHOW_RSS_CONTENT,
		OPEN_LINK_IN_APP,
		OPEN_LINK_IN_BROWSER
	}
	
	/**
	 * Static, so every instance of this class and its subclasses shares one value; onCreate
	 * overwrites it, and both receivers ignore broadcasts whose URL differs from it.
	 */
	private static String feedUrl;
	
	private RSSResponseReceiver responseReceiver;
	private RSSStartReceiver startReceiver;
	private MenuItem refreshItem;
	/**
	 * Remembers a show request that arrived before the menu existed, so onCreateOptionsMenu can
	 * replay it.
	 */
	private boolean refreshPending;

	/**
	 * -1 means not yet resolved; onCreate fills it from ThemeResolver once, and clicks pass the
	 * resolved title to the detail screen.
	 */
	int titleId = -1;
	
	/**
	 * Stays -1 until loadFeed finds the channel row; the entry query, the last_update writes and
	 * the detail intent all use it.
	 */
	private long channelId = -1;
	
	/**
	 * Expands the refresh item when any FEED_STARTING broadcast names this screen's feed, whether
	 * or not this screen started the refresh.
	 */
	public class RSSStartReceiver extends BroadcastReceiver {
		public RSSStartReceiver() {
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("URL");

			if (url != null && url.equals(feedUrl)) {
				showRefreshItem();
			}
		}
	}

	/**
	 * Registered only with the FEED_PROCESSED filter in loadFeed; a broadcast with this feed's URL
	 * and STARTING=false ends the refresh, while STARTING=true or a FEED_STARTING action just
	 * shows the refresh item.
	 */
	public class RSSResponseReceiver extends BroadcastReceiver {
		public RSSResponseReceiver() {
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("URL");
			boolean started = intent.getBooleanExtra("STARTING", false);

			if (!intent.getAction().equals("com.mivorio.dev791512.app896387.intent.action.FEED_STARTING")) {
				if (url == null || !url.equals(feedUrl)) {
					return;
				}
				if (!started) {
					hideRefreshItem();
					// Clearing the receiver lets the next loadFeed start another refresh.
					unregisterResponseReceiver();
					
					final String currentDate = DateParser.getCurrentDate();
					ContentResolver cr = getContentResolver();
					ContentValues values = new ContentValues();
					values.put("last_update", currentDate);
					// Stamping the completion time lets loadFeed skip reloads for the next five
					// minutes.
					cr.update(RssFeedContract.ChannelColumns.channelsUri, values, "_id=?", new String[] { "" + channelId });
					return;
				}
			}
			showRefreshItem();
		}
	}

	private void registerStartReceiver() {
		// Registers at most once; onPause nulls the field so onResume registers again.
		if (startReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev791512.app896387.intent.action.FEED_STARTING");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			startReceiver = new RSSStartReceiver();
			registerReceiver(startReceiver, filter);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	protected abstract int getThemeResourceId();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be set before loadFeed and initLoader, which both read it.
		feedUrl = getFeedUrl();
		
		if (titleId == -1) {
			titleId = ThemeResolver.getTitleId(this);
		}
		
		registerStartReceiver();
		// Runs before initLoader because initLoader calls onCreateLoader, whose selection uses the
		// channelId that loadFeed sets.
		loadFeed(false);

		// With a null or empty URL no loader is started and the list stays empty.
		if (feedUrl != null && !feedUrl.equals("")) {
			getSupportLoaderManager().initLoader(1, null, this);
		}

		findViewById(R.id.contentAdLayout);
		AdManager.initAds();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Stays null when the menu has no refresh item; showRefreshItem then only records the
		// pending request.
		refreshItem = menu.findItem(R.id.refresh);
		
		if (refreshPending) {
			showRefreshItem();
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected String getActivityTypeForAnalytics() { return getContentType(); }
	
	@Override
	protected String getActivityTitleForAnalytics() { return getContentTitle(); }
	
	@Override
	protected boolean isToolbarEnabled() { return true; }
	
	@Override
	protected boolean isDetailActivity() { return false; }
	
	@Override
	protected void onPause() {
		super.onPause();

		// Pausing drops both receivers, collapses the refresh view and stops RssService; onResume
		// registers again and reruns loadFeed.
		if (startReceiver != null) {
			unregisterReceiver(startReceiver);
			startReceiver = null;
		}

		unregisterResponseReceiver();
		hideRefreshItem();
		
		Intent startService = new Intent(this, RssService.class);
		stopService(startService);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerStartReceiver();
		// The refresh that onCreate started ran before the subclass had found its spinner.
		if (responseReceiver != null) {
			showLoadingIndicator();
		}
		// Because loadFeed blanks last_update when a refresh starts, a refresh cut off by onPause
		// leaves it empty, so this call starts a new one.
		loadFeed(false);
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
		switch (item.getItemId()) {
		case R.id.refresh:
			// Forces a refresh past the five-minute check, but it is still ignored while a
			// response receiver is registered.
			loadFeed(true);
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Does nothing when no receiver is registered, so callers need not check first.
	 */
	protected final void unregisterResponseReceiver() {
		if (responseReceiver != null) {
			unregisterReceiver(responseReceiver);
			responseReceiver = null;
		}
	}
	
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
		
		String selection = "channel_id = ?";
		String[] selectionArgs = { Long.toString(channelId) };
		
		// No sort order is given, so the provider's default order decides the list order and the
		// positions passed to the detail screen.
		return new android.support.v4.content.CursorLoader(this, RssFeedContract.EntryColumns.entriesUri, projection, selection, selectionArgs, null);
	}
	
	/**
	 * Expands the refresh item's action view, or sets refreshPending so the menu expands it once
	 * it is created.
	 */
	protected final void showRefreshItem() {
		if (refreshItem != null) {
			MenuItemCompat.expandActionView(refreshItem);
			refreshPending = false;
		} else {
			refreshPending = true;
		}
	}
	
	protected final void hideRefreshItem() {
		if (refreshItem != null) {
			MenuItemCompat.collapseActionView(refreshItem);
		}
		// onRefreshStopped runs even without a menu, and clearing refreshPending stops a late menu
		// from expanding the item.
		onRefreshStopped();
		refreshPending = false;
	}
	
	protected abstract void onRefreshStopped();
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Only loader 1 exists; its cursor replaces the list's data.
		switch (loader.getId()) {
		case 1:
			swapCursor(cursor);
			break;
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		swapCursor(null);
	}
	
	protected abstract boolean isMediaSupported();
	
	protected abstract String getFeedUrl();
	protected abstract String getContentType();
	protected abstract String getContentTitle();
	
	protected abstract void showLoadingIndicator();
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		
		findViewById(R.id.contentAdLayout);
		AdManager.initAds();
	}

	@Override
	public final void onCursorItemClick(Cursor cursor, int pos) {
		if (pos >= 0) {
			Intent intent = null;
			
			final String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
			
			// Browser mode launches directly and leaves intent null, which skips the extras below;
			// the two in-app modes differ only in the OPEN_LINK_IN_APP flag.
			switch (getLinkOpenMode()) {
			case OPEN_LINK_IN_APP:
				intent = new Intent(this, getDetailActivityClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("OPEN_LINK_IN_APP", true);
				break;
			case OPEN_LINK_IN_BROWSER:
				try {
					BrowserLauncher.openInBrowser(this, link);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, R.string.error_loading_url, Toast.LENGTH_SHORT).show();
				}
				break;
			case SHOW_RSS_CONTENT:
				intent = new Intent(this, getDetailActivityClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("OPEN_LINK_IN_APP", false);
				break;
			}
			
			if (intent != null) {
				// POSITION and CHANNELID let the detail screen rerun the same channel query and
				// page to the clicked row.
				intent.putExtra("POSITION", pos);
				intent.putExtra("CHANNELID", channelId);
				intent.putExtra("FEED_LIST_ACTIVITY_TITLE", ThemeResolver.getTitle(this, titleId));
				intent.putExtra("SUPPRESS_ADMOB", false);
				intent.putExtra("SUPPRESS_ADS", false);
				intent.putExtra("UP_INTENT", getUpIntent());
				intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
				intent.putExtra("ThemeResourceId", getThemeResourceId());
				
				try { 
					IntentLauncher.launch(this, intent); 
				} catch (ActivityNotFoundException e) {
					// ignored: no activity can handle the intent
				}
			}
		}
	}
	
	@Override
	public final void onCursorItemLongClick(Cursor cursor, int pos) {
		if (pos >= 0) {
			// Shares "title: link" through a chooser, for example title "News" and link L give
			// "News: L"; an empty title gives just the link.
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			
			String linkText = cursor.getString(cursor.getColumnIndexOrThrow("title"));
			
			if (!linkText.equals("")) {
				linkText = linkText + ": ";
			}
			
			intent.putExtra(Intent.EXTRA_TEXT, linkText + cursor.getString(cursor.getColumnIndexOrThrow("link")));
			
			startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
		}
	}
	
	protected abstract LinkOpenMode getLinkOpenMode();
	
	protected abstract Class<?> getDetailActivityClass();
	
	protected abstract Intent getUpIntent();
	
	/**
	 * Does nothing while a refresh is in flight or the URL is empty. It inserts a channel row for
	 * the URL, sets channelId from the returned URI and reads that row's last_update. A refresh
	 * starts when forced, when last_update is empty or unparseable, or when the stamp plus five
	 * minutes is before now: a 10:00 stamp reloads at 10:07 (10:05 < 10:07) but not at 10:03.
	 */
	public final void loadFeed(boolean forceUpdate) {
		boolean loadNewData = false;
		
		if (responseReceiver == null && feedUrl != null && !feedUrl.equals("")) {
			String title = feedUrl;
			String link = feedUrl;
			
			ContentResolver cr = getContentResolver();

			final ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("link", link);
			
			final Uri uri = cr.insert(RssFeedContract.ChannelColumns.channelsUri, values);
			
			final String currentDate = DateParser.getCurrentDate();
		
			Cursor cursor = cr.query(uri, null, null, null, null);
					
			// A null or empty cursor leaves loadNewData false, so no refresh starts and channelId
			// keeps its old value.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					channelId = ContentUris.parseId(uri);
					
					if (forceUpdate) {
						loadNewData = true;
					} else {
						final String updateDateString = cursor.getString(cursor.getColumnIndexOrThrow("last_update"));
						
						if (updateDateString == null || updateDateString.equals("")) {
							loadNewData = true;
						} else {
							Date updateDate = DateParser.parse(updateDateString);
							
							if (updateDate != null) {
								Calendar cal = Calendar.getInstance();
								cal.setTime(updateDate);
								cal.add(Calendar.MINUTE, 5);
								Date dateToCheck = cal.getTime();
								Date now = DateParser.parse(currentDate);
								
								// reload only once five minutes have passed since the last update
								final int comparison = (dateToCheck != null && now != null) ? dateToCheck.compareTo(now) : -1;
								
								if (comparison < 0) {
									loadNewData = true;
								}
							} else {
								loadNewData = true;
							}
						}
					}
				}

				cursor.close();
			}
		
			if (loadNewData) {
				// A forced refresh skips the loading indicator.
				if (!forceUpdate) {
					showLoadingIndicator();
				}
				
				IntentFilter filter = new IntentFilter("com.mivorio.dev791512.app896387.intent.action.FEED_PROCESSED");
				filter.addCategory(Intent.CATEGORY_DEFAULT);
				responseReceiver = new RSSResponseReceiver();
				registerReceiver(responseReceiver, filter);
				
				// Blanking last_update first means an unfinished refresh forces a reload on the
				// next non-forced loadFeed.
				final ContentValues resetValues = new ContentValues();
				resetValues.put("last_update", "");
				cr.update(RssFeedContract.ChannelColumns.channelsUri, resetValues, "_id=?", new String[] { "" + channelId });
				
				Intent startService = new Intent(this, RssService.class);
				startService.putExtra("URL", feedUrl);
				startService.putExtra("CHANNEL_ID", channelId);
				startService.putExtra("MEDIA_SUPPORT", isMediaSupported());
				startService.putExtra("REMOVE_ITEMS_NOT_IN_FEED", false);
				startService(startService);
			} else {
				unregisterResponseReceiver();
			}
		}
	}
}
