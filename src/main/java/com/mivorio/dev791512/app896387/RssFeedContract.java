/*
 * Holds the content URIs of the RSS feed provider: entries and the entries list under
 * EntryColumns, and channels under ChannelColumns. Each column class inherits the _ID and _COUNT
 * column names from BaseColumns.
 */
package com.mivorio.dev791512.app896387;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RssFeedContract {
    public static final class EntryColumns implements BaseColumns {
        // feed entries
        public static final Uri entriesUri = Uri.parse("content://com.mivorio.dev791512.app896387.provider.RSSFeed/entries");
        // feed entries list
        public static final Uri entriesListUri = Uri.parse("content://com.mivorio.dev791512.app896387.provider.RSSFeed/entrieslist");
    }
    public static final class ChannelColumns implements BaseColumns {
        // get channels
        public static final Uri channelsUri = Uri.parse("content://com.mivorio.dev791512.app896387.provider.RSSFeed/channels");
    }
}
