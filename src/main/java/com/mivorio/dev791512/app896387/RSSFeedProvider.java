/*
 * Stores RSS channels and their entries in a SQLite database and serves them through content URIs
 * for channel lists, single channels, entry lists, single entries and the entries of one channel.
 * Each URI-handling method maps the URI through uriMatcher to a match code and then builds SQL on
 * the channel or entry table. For a single-row URI the method adds an _id condition and falls
 * through to the list case. Inserts deduplicate: a channel by title and link, and an entry by guid
 * or else by title, thumbnail and date, so an existing entry is rewritten only when its fields
 * differ. DatabaseHelper creates and migrates the schema, fills the static thumbDir and trims
 * large channels when it is constructed.
 */
package com.mivorio.dev791512.app896387;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RSSFeedProvider extends SQLiteContentProvider {

    private static final String DATABASE_NAME = "rssfeed.db";
    /**
     * Raising this runs onUpgrade. Each step from an older version adds one entry column, so a new
     * column needs both a CREATE TABLE change and a new upgrade case. The step from 4 rebuilds the
     * channel table, whose title and link were each unique.
     */
    private static final int DATABASE_VERSION = 5;

    /**
     * Match codes that uriMatcher returns for the registered paths. Each URI-handling method
     * switches on them and throws IllegalArgumentException for any code it does not list.
     */
    private static final int CHANNEL_LIST = 1;
    private static final int CHANNEL_ID = 2;
    private static final int ENTRY_LIST = 3;
    private static final int ENTRY_ID = 4;
    private static final int ENTRY_CHANNEL_ID = 5;

    /**
     * Column names of the channel table. CREATE_CHANNEL_TABLE puts _id first, and queryChannelId
     * and trimOldEntries rely on that when they read the id with getLong(0).
     */
    private static final class ChannelSchema {
        public static final String NAME = "rssfeed_channel";
        public static final String _ID = "_id";
        public static final String TITLE = "title";
        public static final String LAST_UPDATE = "last_update";
        public static final String LINK = "link";
    }

    /**
     * Column names of the entry table. _id is again the first column, so the lookup helpers read
     * it at index 0 and copy the other columns from index 1 on.
     */
    private static final class EntrySchema {
        public static final String NAME = "rssfeed_entry";
        public static final String _ID = "_id";
        public static final String CHANNEL_ID = "channel_id";
        public static final String TITLE = "title";
        public static final String DESCRIPTION = "description";
        public static final String SUMMARY = "summary";
        public static final String CONTENT = "content";
        public static final String LINK = "link";
        public static final String PUB_DATE = "pubdate";
        public static final String UPDATED = "updated";
        public static final String AUTHOR = "author";
        public static final String THUMB = "thumb";
        public static final String HAS_BEEN_READ = "has_been_read";
        public static final String LAST_UPDATE = "last_update";
        public static final String MEDIA_LINK = "media_link";
        public static final String GUID = "guid";
        public static final String _DATA = "_data";
    }

    /**
     * Identity maps from requested to real column names. query sets them as projection maps only
     * for the channel list, entry list and per-channel entry URIs.
     */
    private static HashMap<String, String> channelProjection;
    private static HashMap<String, String> entryProjection;

    private static final UriMatcher uriMatcher;
    
    /**
     * Shared by all provider instances. It is set from getExternalCacheDir when a DatabaseHelper
     * is built, and is null before that or when that directory is unavailable; thumbnail paths
     * written to _data are built inside it.
     */
    private static File thumbDir;
    
	static {
        // With NO_MATCH, any unregistered path matches as -1 and reaches each method's default
        // branch. Each # stands for a numeric segment, which the methods read back with
        // getPathSegments().get(1).
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.mivorio.dev791512.app896387.provider.RSSFeed", "channels", CHANNEL_LIST);
        uriMatcher.addURI("com.mivorio.dev791512.app896387.provider.RSSFeed", "channels/#", CHANNEL_ID);
        uriMatcher.addURI("com.mivorio.dev791512.app896387.provider.RSSFeed", "channels/#/icon", 7);
        uriMatcher.addURI("com.mivorio.dev791512.app896387.provider.RSSFeed", "entries", ENTRY_LIST);
        uriMatcher.addURI("com.mivorio.dev791512.app896387.provider.RSSFeed", "entries/#", ENTRY_ID);
        uriMatcher.addURI("com.mivorio.dev791512.app896387.provider.RSSFeed", "entrieslist/#", ENTRY_CHANNEL_ID);
	}

	static {
        channelProjection = new HashMap<String, String>();
        channelProjection.put(ChannelSchema._ID, ChannelSchema._ID);
        channelProjection.put(ChannelSchema.TITLE, ChannelSchema.TITLE);
        channelProjection.put(ChannelSchema.LAST_UPDATE, ChannelSchema.LAST_UPDATE);
        channelProjection.put(ChannelSchema.LINK, ChannelSchema.LINK);
        entryProjection = new HashMap<String, String>();
        entryProjection.put(EntrySchema._ID, EntrySchema._ID);
        entryProjection.put(EntrySchema.CHANNEL_ID, EntrySchema.CHANNEL_ID);
        entryProjection.put(EntrySchema.TITLE, EntrySchema.TITLE);
        entryProjection.put(EntrySchema.DESCRIPTION, EntrySchema.DESCRIPTION);
        entryProjection.put(EntrySchema.SUMMARY, EntrySchema.SUMMARY);
        entryProjection.put(EntrySchema.CONTENT, EntrySchema.CONTENT);
        entryProjection.put(EntrySchema.GUID, EntrySchema.GUID);
        entryProjection.put(EntrySchema.LINK, EntrySchema.LINK);
        entryProjection.put(EntrySchema.PUB_DATE, EntrySchema.PUB_DATE);
        entryProjection.put(EntrySchema.UPDATED, EntrySchema.UPDATED);
        entryProjection.put(EntrySchema.AUTHOR, EntrySchema.AUTHOR);
        entryProjection.put(EntrySchema.THUMB, EntrySchema.THUMB);
        entryProjection.put(EntrySchema.HAS_BEEN_READ, EntrySchema.HAS_BEEN_READ);
        entryProjection.put(EntrySchema.LAST_UPDATE, EntrySchema.LAST_UPDATE);
        entryProjection.put(EntrySchema.MEDIA_LINK, EntrySchema.MEDIA_LINK);
        entryProjection.put(EntrySchema._DATA, EntrySchema._DATA);
	}

	/**
	 * Opening the database happens inside the constructor, so onCreate or onUpgrade and the trim
	 * all run when the helper is first built.
	 */
	private static final class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Shared by onCreate and the version-4 upgrade step so that both produce the same channel
		 * table, whose only uniqueness constraint is the title and link pair.
		 */
		private static final String CREATE_CHANNEL_TABLE = "CREATE TABLE " + ChannelSchema.NAME + " ("
				+ ChannelSchema._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ChannelSchema.TITLE + " TEXT,"
				+ ChannelSchema.LINK + " TEXT,"
				+ ChannelSchema.LAST_UPDATE + " TEXT,"
				+ " UNIQUE (" + ChannelSchema.TITLE + ", " + ChannelSchema.LINK + "));";

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
            // Assigned before trimOldEntries because that call opens the database, which may run
            // onUpgrade, and onUpgrade's deleteThumbnails reads thumbDir.
            thumbDir = context.getExternalCacheDir();
            trimOldEntries();
        }

        /**
         * Deletes each file directly inside thumbDir without recursing into subfolders, and
         * ignores any failed delete. It is called only when onUpgrade drops both tables, so no
         * thumbnail is left without its row.
         */
        private static void deleteThumbnails() {
            if (thumbDir != null && thumbDir.isDirectory()) {
                String[] children = thumbDir.list();
                for (int i = 0; i < children.length; i++) {
                    File f = new File(thumbDir, children[i]);
                    f.delete();
                }
            }
        }
        
        // Once a channel holds more than 200 entries, only its newest 100 are kept.
        private void trimOldEntries() {
            SQLiteDatabase db = getWritableDatabase();
            Cursor srs = null;
        	Cursor crs = db.rawQuery("SELECT * FROM " + ChannelSchema.NAME, null);
        	if (crs != null && crs.moveToFirst()) {
        		do {
        			// Column 0 is _id, by the column order of the channel table.
        			long channelId = crs.getLong(0);
        			SQLiteStatement st;
        			// The compiled statement is closed right after it is used, so one statement is
        			// not left open per channel.
        			st = db.compileStatement("SELECT COUNT(*) FROM " + EntrySchema.NAME + " WHERE " + EntrySchema.CHANNEL_ID + "=" + channelId);
        			long dbRecordCount = st.simpleQueryForLong();
        			st.close();
        			// Example: a channel with 250 entries exceeds 200, so the 150 entries beyond
        			// the newest 100 are removed. A channel with exactly 200 entries keeps them
        			// all.
        			if (dbRecordCount > 200L) {
        				// srs is reused for each channel, so the previous cursor is closed before
        				// it is reassigned. The last cursor is closed after the loop.
        				if (srs != null) srs.close();
        				// LIMIT -1 OFFSET 100 skips the first 100 rows by pubdate descending and
        				// returns all the rest. pubdate is TEXT, so this order is the order of the
        				// stored strings.
        				srs = db.rawQuery("SELECT * FROM " + EntrySchema.NAME + " WHERE " + EntrySchema._ID + " in( SELECT " + EntrySchema._ID + " FROM " + EntrySchema.NAME + " WHERE " + EntrySchema.CHANNEL_ID + "=" + channelId + " ORDER BY " + EntrySchema.PUB_DATE + " DESC LIMIT -1 OFFSET 100)", null);
                        if (srs.moveToFirst()) {
                            int columnIndex;
                            do {
                                // The files named in _data are deleted before their rows, because
                                // after the DELETE their paths can no longer be read.
                                columnIndex = srs.getColumnIndex(EntrySchema._DATA);
                                if (columnIndex != -1) {
                                    String filename = srs.getString(columnIndex);
                                    File file = new File(filename);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            } while (srs.moveToNext());
                        }
        				// Uses the same subquery as the select above, so the rows removed are
        				// exactly those whose files were just deleted.
        				db.execSQL("DELETE FROM " + EntrySchema.NAME + " WHERE " + EntrySchema._ID + " in( SELECT " + EntrySchema._ID + " FROM " + EntrySchema.NAME + " WHERE " + EntrySchema.CHANNEL_ID + "=" + channelId + " ORDER BY " + EntrySchema.PUB_DATE + " DESC LIMIT -1 OFFSET 100)");
        			}
        		} while (crs.moveToNext());
        	}
        	if (crs != null) crs.close();
        	if (srs != null) srs.close();
        }
        
		@Override
		public final void onCreate(SQLiteDatabase db) {
            // The pair of title and link is unique, as insertInTransaction looks a channel up by
            // both together.
            db.execSQL(CREATE_CHANNEL_TABLE);
            
            db.execSQL("CREATE TABLE " + EntrySchema.NAME + " ("
            		+ EntrySchema._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            		+ EntrySchema.CHANNEL_ID + " INTEGER,"
            		+ EntrySchema.TITLE + " TEXT,"
            		+ EntrySchema.DESCRIPTION + " TEXT,"
            		+ EntrySchema.SUMMARY + " TEXT,"
            		+ EntrySchema.CONTENT + " TEXT,"
            		+ EntrySchema.LINK + " TEXT,"
            		+ EntrySchema.PUB_DATE + " TEXT,"
            		+ EntrySchema.UPDATED + " TEXT,"
            		+ EntrySchema.AUTHOR + " TEXT,"
            		+ EntrySchema.THUMB + " TEXT,"
            		+ EntrySchema.HAS_BEEN_READ + " boolean,"
            		+ EntrySchema.MEDIA_LINK + " TEXT,"
            		+ EntrySchema.GUID + " TEXT,"
            		+ EntrySchema.LAST_UPDATE + " TEXT,"
            		+ EntrySchema._DATA + " TEXT"
            		+ ");");
		}

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The assert fires only when assertions are enabled; the condition below covers the
            // same case either way.
            assert newVersion == DATABASE_VERSION; 
            // A version the switch cannot step from, or an unexpected target version, discards
            // both tables and their thumbnails and starts over with onCreate, losing all stored
            // channels and entries.
            if (newVersion != DATABASE_VERSION || oldVersion <= 0 || oldVersion > DATABASE_VERSION) {
                db.execSQL("DROP TABLE IF EXISTS " + ChannelSchema.NAME);
                db.execSQL("DROP TABLE IF EXISTS " + EntrySchema.NAME);
                deleteThumbnails();
                onCreate(db);
            } else {
                // The cases fall through on purpose: a version 1 database gets all three columns
                // in order, a version 3 database only last_update, and each its rebuilt channel
                // table. Each SQLException of the column steps is swallowed so that a column
                // which already exists does not abort the rest.
                switch (oldVersion) {
                    case 1:
                        try { db.execSQL("ALTER TABLE " + EntrySchema.NAME + " ADD COLUMN "
                                + EntrySchema.MEDIA_LINK + " TEXT");
                        } catch (SQLException ignored) {}
                    case 2:
                        try { db.execSQL("ALTER TABLE " + EntrySchema.NAME + " ADD COLUMN "
                                + EntrySchema.GUID + " TEXT");
                        } catch (SQLException ignored) {}
                    case 3:
                        try { db.execSQL("ALTER TABLE " + EntrySchema.NAME + " ADD COLUMN "
                                + EntrySchema.LAST_UPDATE + " TEXT");
                        } catch (SQLException ignored) {}
                    case 4:
                        // SQLite's ALTER TABLE cannot change a constraint, so the table is
                        // renamed, recreated with the new constraint, filled from the renamed copy
                        // and then dropped.
                        db.execSQL("ALTER TABLE " + ChannelSchema.NAME + " RENAME TO old_" + ChannelSchema.NAME);
                        db.execSQL(CREATE_CHANNEL_TABLE);
                        // SELECT * copies by column position, so the old table must hold _id,
                        // title, link and last_update in that order.
                        db.execSQL("INSERT INTO " + ChannelSchema.NAME + " SELECT * FROM old_" + ChannelSchema.NAME);
                        db.execSQL("DROP TABLE old_" + ChannelSchema.NAME);
                }
            }
        }
    }

    /**
     * Builds the helper once per provider instance and returns that same helper afterwards, so the
     * constructor's trim runs once per instance.
     */
    @Override
    public final SQLiteOpenHelper getDatabaseHelper(Context context) {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(context);
        }
        return databaseHelper;
    }

	/**
	 * Null until getDatabaseHelper first runs.
	 */
	private DatabaseHelper databaseHelper = null;

    /**
     * Returns the _id of the first channel whose title and link both equal the arguments, or null
     * when no channel matches. The cursor is closed in finally even if the query throws.
     */
    private static Long queryChannelId(SQLiteDatabase db, String title, String link) {
    	Long id = null;
    	Cursor crs = null;
    	try {
        	crs = db.rawQuery("SELECT * FROM " + ChannelSchema.NAME + " WHERE " + ChannelSchema.TITLE + "=? AND " + ChannelSchema.LINK + "=?", new String[] { title, link });
        	if (crs.moveToFirst()) {
                id = crs.getLong(0);
        	}
    	} finally {
    		if (crs != null) crs.close();
    	}
		return id;
    }

    /**
     * Looks up an entry in one channel by guid, narrowed by title when a title is given. A null or
     * empty guid skips the query and returns null, which sends insertInTransaction on to
     * findEntryByTitleAndThumb. The result maps each column name to its string value, with _id as
     * a decimal string; only the first matching row is used.
     */
    private static Map<String, String> findEntryByGuid(SQLiteDatabase db, long channelId, String  guid, String  title) {
        Map<String, String> map = null;
        Cursor crs = null;
        if (guid != null && guid.length() > 0) {
            try {
                String where = "SELECT * FROM " + EntrySchema.NAME + " WHERE " + EntrySchema.GUID + "=? AND " + EntrySchema.CHANNEL_ID + "=?";
                ArrayList<String> whereArgs = new ArrayList<String>();
                whereArgs.add(guid);
                whereArgs.add(Long.toString(channelId));
                if (title != null) {
                    where += " AND " + EntrySchema.TITLE + "=?";
                    whereArgs.add(title);
                }
                crs = db.rawQuery(where, whereArgs.toArray(new String[whereArgs.size()]));
                if (crs.moveToFirst()) {
                    Long id = crs.getLong(0);
                    map = new HashMap<String, String>();
                    map.put(EntrySchema._ID, Long.toString(id));
                    String updated = crs.getString(crs.getColumnIndexOrThrow(EntrySchema.UPDATED));
                    map.put(EntrySchema.UPDATED, updated);
                    int columnCount = crs.getColumnCount();
                    // Starts at 1 because column 0, _id, was already stored above. updated is
                    // written again here with the same value.
                    for (int i = 1; i < columnCount; i++) {
                        map.put(crs.getColumnName(i), crs.getString(i));
                    }
                }
            } finally {
                if (crs != null) crs.close();
            }
        }
        return map;
    }

    /**
     * Fallback match by title, thumbnail and channel, with pubdate added only when pubDate is
     * non-null. Example: title "A", thumb "" and pubDate null match any entry titled "A" with an
     * empty thumb in that channel, whatever its date. Returns a map shaped like the one from
     * findEntryByGuid.
     */
    private static Map<String, String> findEntryByTitleAndThumb(SQLiteDatabase db, long channelId, String  title, String pubDate, String thumb) {
        Map<String, String> map = null;
        Cursor crs = null;
        try {
            String where = "SELECT * FROM " + EntrySchema.NAME + " WHERE " + EntrySchema.TITLE + "=? AND " + EntrySchema.CHANNEL_ID + "=? AND " + EntrySchema.THUMB + "=?";
            ArrayList<String> whereArgs = new ArrayList<String>();
            whereArgs.add(title);
            whereArgs.add(Long.toString(channelId));
            whereArgs.add(thumb);
            if (pubDate != null) {
                where += " AND " + EntrySchema.PUB_DATE + "=?";
                whereArgs.add(pubDate);
            }
            crs = db.rawQuery(where, whereArgs.toArray(new String[whereArgs.size()]));
            if (crs.moveToFirst()) {
                Long id = crs.getLong(0);
                map = new HashMap<String, String>();
                map.put(EntrySchema._ID, Long.toString(id));
                String updated = crs.getString(crs.getColumnIndexOrThrow(EntrySchema.UPDATED));
                map.put(EntrySchema.UPDATED, updated);
                int columnCount = crs.getColumnCount();
                for (int i = 1; i < columnCount; i++) {
                    map.put(crs.getColumnName(i), crs.getString(i));
                }
            }
        } finally {
            if (crs != null) crs.close();
        }
        return map;
    }

    /**
     * Two nulls count as equal, exactly one null counts as a change, and otherwise equals decides.
     * Every key is checked even after a change is found. Example: a stored title "A" against a new
     * title "B" gives true, and a key missing from both gives false.
     */
    private static boolean hasChangedFields(Map<String, String> oldMap, ContentValues newVals, List<String> keys) {
        boolean changed = false;
        for (String key : keys) {
            Object oldVal = oldMap.get(key);
            Object newVal = newVals.get(key);
            if (oldVal == null || newVal == null) {
                if (oldVal != newVal) {
                    changed = true;
                }
            } else {
                if (!oldVal.equals(newVal)) {
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Accepts only the channel list and entry list URIs. Returns the URI of the row that holds the
     * values, whether that row was inserted, rewritten or already present.
     */
    @Override
    public final Uri insertInTransaction(Uri uri, ContentValues initialValues) {
        boolean hasDate = true;
        // "has_date" is a caller flag, not a column. It defaults to true; false drops pubdate from
        // the title-and-thumbnail match.
        Boolean hasDateValue = initialValues != null ? initialValues.getAsBoolean("has_date") : null;
        if (hasDateValue != null) hasDate = hasDateValue;

        ContentValues values;
		if (initialValues != null) {
			// The values are copied, so the defaults added below do not change the caller's
			// ContentValues.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		// Removed so that db.insert and db.update never receive a column the tables lack.
		if (values.containsKey("has_date")) {
			values.remove("has_date");
		}

		Uri entryUri = null;
   
		int match = uriMatcher.match(uri);
		SQLiteDatabase db = openHelper.getWritableDatabase();
		switch (match) {
			case CHANNEL_LIST: {
				// A missing title defaults to the platform's localized "untitled" string.
				final String DEFAULT_TITLE = Resources.getSystem().getString(android.R.string.untitled);
                if (!values.containsKey(ChannelSchema.TITLE)) {
                    values.put(ChannelSchema.TITLE, DEFAULT_TITLE);
                }
                if (!values.containsKey(ChannelSchema.LINK)) {
                    values.put(ChannelSchema.LINK, "");
                }
                if (!values.containsKey(ChannelSchema.LAST_UPDATE)) {
                    values.put(ChannelSchema.LAST_UPDATE, "");
                }

                // An existing title and link pair returns that channel's URI without inserting or
                // notifying, so inserting the same pair twice yields one row.
                Long channelId = queryChannelId(db, (String) values.get(ChannelSchema.TITLE), (String) values.get(ChannelSchema.LINK));
                if (channelId == null) {
    				long rowId = db.insert(ChannelSchema.NAME, ChannelSchema.TITLE, values);
    				if (rowId >= 0) {
                        Uri url = ContentUris.withAppendedId(RssFeedContract.ChannelColumns.channelsUri, rowId);
                        assert url != null;
                        notifyChange(url);
                        return url;
                    }
    			    throw new IllegalStateException("could not insert content values: " + values);
                } else {
                    return ContentUris.withAppendedId(RssFeedContract.ChannelColumns.channelsUri, channelId);
                }
            }
			case ENTRY_LIST: {
				final String DEFAULT_TITLE = Resources.getSystem().getString(android.R.string.untitled);
                // Entries without a channel id fall under channel 0, which AUTOINCREMENT never
                // assigns to a channel because its ids start at 1.
                if (!values.containsKey(EntrySchema.CHANNEL_ID)) {
                    values.put(EntrySchema.CHANNEL_ID, 0);
                }
                if (!values.containsKey(EntrySchema.TITLE)) {
                    values.put(EntrySchema.TITLE, DEFAULT_TITLE);
                }
                if (!values.containsKey(EntrySchema.DESCRIPTION)) {
                    values.put(EntrySchema.DESCRIPTION, "");
                }
                if (!values.containsKey(EntrySchema.SUMMARY)) {
                    values.put(EntrySchema.SUMMARY, "");
                }
                if (!values.containsKey(EntrySchema.CONTENT)) {
                    values.put(EntrySchema.CONTENT, "");
                }
                if (!values.containsKey(EntrySchema.LINK)) {
                    values.put(EntrySchema.LINK, "");
                }
                // A missing pubdate becomes the current date from DateParser, so the entry still
                // takes part in the pubdate ordering and the date match.
                if (!values.containsKey(EntrySchema.PUB_DATE)) {
                    String date = DateParser.getCurrentDate();
                    values.put(EntrySchema.PUB_DATE, date);
                }
                if (!values.containsKey(EntrySchema.UPDATED)) {
                    values.put(EntrySchema.UPDATED, "");
                }
                if (!values.containsKey(EntrySchema.THUMB)) {
                    values.put(EntrySchema.THUMB, "");
                }
                if (!values.containsKey(EntrySchema.HAS_BEEN_READ)) {
                    values.put(EntrySchema.HAS_BEEN_READ, false);
                }
                // Read after the default above, so it is true only when the caller supplied a
                // non-empty updated value. It selects the forced-rewrite path for an existing
                // entry.
                boolean isUpdatedSet = !values.get(EntrySchema.UPDATED).equals("");
                if (!values.containsKey(EntrySchema.MEDIA_LINK)) {
                    values.put(EntrySchema.MEDIA_LINK, "");
                }
                if (!values.containsKey(EntrySchema.GUID)) {
                    values.put(EntrySchema.GUID, "");
                }
                // An absent or empty last_update is replaced by the current date on every call.
                // Because last_update is in the second comparison list, a stored value that
                // differs is enough to rewrite an existing entry, but without a notification.
                if (!values.containsKey(EntrySchema.LAST_UPDATE) || values.get(EntrySchema.LAST_UPDATE).equals("")) {
                    values.put(EntrySchema.LAST_UPDATE, DateParser.getCurrentDate());
                }

                boolean doUpdate = false;
                Long channelId = values.getAsLong(EntrySchema.CHANNEL_ID);
				String title = (String) values.get(EntrySchema.TITLE);
				String guid = (String) values.get(EntrySchema.GUID);
				String thumb = (String) values.get(EntrySchema.THUMB);
				// guid is tried first. When that finds no match, or the guid is empty, the
				// title-and-thumbnail lookup runs, using pubdate only when hasDate is true.
				Map<String, String> entry = findEntryByGuid(db, channelId, guid, title);
                if (entry == null) {
                    String pubDate = null;
                    if (hasDate) {
                        pubDate = (String) values.get(EntrySchema.PUB_DATE);
                    }
                    entry = findEntryByTitleAndThumb(db, channelId, title, pubDate, thumb);
                }

                Long entryId = null;
                if (entry == null) {
                    long rowId = db.insert(EntrySchema.NAME, EntrySchema.TITLE, values);
                    if (rowId < 0) {
                        throw new IllegalStateException("could not insert content values: " + values);
                    }
                    entryUri = ContentUris.withAppendedId(RssFeedContract.EntryColumns.entriesUri, rowId);

                    // The path is derived from the new row id: row 42 gives thumb_42.bmp inside
                    // thumbDir. It can therefore be set only by the second write below. With no
                    // thumbDir or an empty thumb, _data is stored as "". This method stores only
                    // the path; it does not write the file.
                    if (thumbDir != null && thumb != null && !thumb.equals("")) {
                        if (!thumbDir.exists()) {
                            thumbDir.mkdirs();
                        }
                        File thumbFile = new File(thumbDir, "thumb_" + rowId + ".bmp");
                        String path = thumbFile.getPath();
                        values.put(EntrySchema._DATA, path);
                    } else {
                        values.put(EntrySchema._DATA, "");
                    }
                    // Second write of the full values, now including _data, to the row just
                    // inserted.
                    db.update(EntrySchema.NAME, values, EntrySchema._ID + "=?", new String[] { String.valueOf(rowId) });
                    assert entryUri != null;
                    notifyChange(entryUri);
                    return entryUri;
                } else {
                    String strId = entry.get("_id");
                    if (strId != null) {
                        entryId = Long.parseLong(strId);
                    }
                    // When the caller supplies an updated value, the existing row is rewritten in
                    // any case, but observers are notified only when the stored updated value is
                    // null or differs. Example: stored "x" and new "x" writes silently, while new
                    // "y" also notifies.
                    if (isUpdatedSet && entryId != null) {
                        String storedUpdated = entry.get(EntrySchema.UPDATED);
                        String newUpdated = (String) values.get("updated");
                        entryUri = ContentUris.withAppendedId(RssFeedContract.EntryColumns.entriesUri, entryId);
                        db.update(EntrySchema.NAME, values, EntrySchema._ID + "=?", new String[] { String.valueOf(entryId) });
                        assert entryUri != null;
                        if ((storedUpdated == null) || !storedUpdated.equals(newUpdated)) {
                            notifyChange(entryUri);
                        }
                        return entryUri;
                    }
                    // A change in any of these fields rewrites the row and notifies. A change in
                    // only the second list rewrites the row without notifying.
                    String[] list = { EntrySchema.TITLE, EntrySchema.PUB_DATE, EntrySchema.UPDATED, EntrySchema.THUMB, EntrySchema.MEDIA_LINK };
                    boolean hasImportantChange = hasChangedFields(entry, values, Arrays.asList(list));
                    list = new String[] { EntrySchema.DESCRIPTION, EntrySchema.SUMMARY, EntrySchema.CONTENT, EntrySchema.LINK, EntrySchema.AUTHOR, EntrySchema.LAST_UPDATE };
                    doUpdate = hasImportantChange || hasChangedFields(entry, values, Arrays.asList(list));
                    if (doUpdate) {
                        entryUri = ContentUris.withAppendedId(RssFeedContract.EntryColumns.entriesUri, entryId);
                        db.update(EntrySchema.NAME, values, EntrySchema._ID + "=?", new String[] { String.valueOf(entryId) });
                        assert entryUri != null;
                        if (hasImportantChange) notifyChange(entryUri);
                        return entryUri;
                    }
                }
                // Nothing differs, so the row is left untouched and its URI is returned without a
                // notification.
                return ContentUris.withAppendedId(RssFeedContract.EntryColumns.entriesUri, entryId);
            }
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

    /**
     * For a single-row URI, the id from the path is placed before the caller's selection, and the
     * case falls through to the list case. Example: entries/7 with selection has_been_read=0
     * becomes _id=7 AND (has_been_read=0). notifyChange is called with the request URI even when
     * no row changed, and the per-channel entry URI is rejected.
     */
    @Override
    public final int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
			case CHANNEL_ID:
				String segment = uri.getPathSegments().get(1);
				// The parentheses keep an OR in the caller's selection from escaping the id
				// condition.
				selection = ChannelSchema._ID + "=" + segment
						+ (!TextUtils.isEmpty(selection) ? " AND ("
								+ selection + ')' : "");
			case CHANNEL_LIST:
				count = db.update(ChannelSchema.NAME, values, selection,
						selectionArgs);
				notifyChange(uri);
				break;
			case ENTRY_ID:
				segment = uri.getPathSegments().get(1);
				selection = EntrySchema._ID + "=" + segment
						+ (!TextUtils.isEmpty(selection) ? " AND ("
								+ selection + ')' : "");
			case ENTRY_LIST:
				count = db.update(EntrySchema.NAME, values, selection,
						selectionArgs);
				notifyChange(uri);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return count;
	}

    /**
     * Uses the same id prefix and fall-through as updateInTransaction, on the channel or entry
     * table.
     */
    @Override
	public final int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		int count = 0;

		switch (uriMatcher.match(uri)) {
			case CHANNEL_ID:
				String feedId = uri.getPathSegments().get(1);
				selection = ChannelSchema._ID + "=" + feedId
						+ (!TextUtils.isEmpty(selection) ? " AND ("
								+ selection + ')' : "");
			case CHANNEL_LIST:
				count = db.delete(ChannelSchema.NAME, selection, selectionArgs);
				notifyChange(uri);
				break;
			case ENTRY_ID:
				String entryId = uri.getPathSegments().get(1);
				selection = EntrySchema._ID + "=" + entryId
						+ (!TextUtils.isEmpty(selection) ? " AND ("
								+ selection + ')' : "");
			case ENTRY_LIST:
				count = db.delete(EntrySchema.NAME, selection, selectionArgs);
				notifyChange(uri);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return count;
	}

    /**
     * List URIs go through the projection maps and default to the newest pubdate first. Single-row
     * URIs add only an _id condition, and the per-channel URI adds a channel_id condition. A
     * non-empty sortOrder replaces the default order.
     */
    @Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String orderBy = null;
        SQLiteQueryBuilder qb;
		switch (uriMatcher.match(uri)) {
			case CHANNEL_LIST:
				qb = new SQLiteQueryBuilder();
				qb.setTables(ChannelSchema.NAME);
				qb.setProjectionMap(channelProjection);
				break;
			case CHANNEL_ID:
				qb = new SQLiteQueryBuilder();
				qb.setTables(ChannelSchema.NAME);
				qb.appendWhere(ChannelSchema._ID + '='
						+ uri.getPathSegments().get(1));
				break;
			case ENTRY_LIST:
				qb = new SQLiteQueryBuilder();
				qb.setTables(EntrySchema.NAME);
				qb.setProjectionMap(entryProjection);
                orderBy = EntrySchema.PUB_DATE + " DESC";
	            break;
			case ENTRY_ID:
				qb = new SQLiteQueryBuilder();
				qb.setTables(EntrySchema.NAME);
				qb.appendWhere(EntrySchema._ID + '='
						+ uri.getPathSegments().get(1));
				break;
			case ENTRY_CHANNEL_ID:
				qb = new SQLiteQueryBuilder();
				qb.setTables(EntrySchema.NAME);
				qb.appendWhere(EntrySchema.CHANNEL_ID + '=' + uri.getPathSegments().get(1));
				qb.setProjectionMap(entryProjection);
                orderBy = EntrySchema.PUB_DATE + " DESC";
                break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
        if (!TextUtils.isEmpty(sortOrder)) {
            orderBy = sortOrder;
        }
        Cursor c = qb.query(openHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null,
				orderBy);
		// The cursor is registered for notifications on the request URI, which is also the URI the
		// write methods pass to notifyChange.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

    /**
     * The per-channel entry URI reports the entry directory type, because it returns a list of
     * entries.
     */
    @Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
			case CHANNEL_LIST:
				return "vnd.android.cursor.dir/vnd.mivorio.rssfeed.channel";
			case CHANNEL_ID:
				return "vnd.android.cursor.item/vnd.mivorio.rssfeed.channel";
			case ENTRY_LIST:
			case ENTRY_CHANNEL_ID:
				return "vnd.android.cursor.dir/vnd.mivorio.rssfeed.entry";
			case ENTRY_ID:
				return "vnd.android.cursor.item/vnd.mivorio.rssfeed.entry";
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

    /**
     * Serves files only for entries/#. A FileNotFoundException from openFileHelper is rethrown as
     * a new one without its message.
     */
    @Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		int match = uriMatcher.match(uri);
        if (match == ENTRY_ID) {
        	// openFileHelper opens the file named in the row's "_data" column.
        	try {
                return openFileHelper(uri, mode);
            } catch (FileNotFoundException e) {
                throw new FileNotFoundException();
            }
        } else {
            throw new IllegalArgumentException("openFile only supported for entry id");
        }
	}
}
