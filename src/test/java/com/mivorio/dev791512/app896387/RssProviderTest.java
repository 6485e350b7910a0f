/*
 * Robolectric tests of RSSFeedProvider through a ContentResolver, over the channel and entry URIs
 * of RssFeedContract. Small helpers insert channels and entries and read back titles, single
 * columns and counts. The tests pin down insert deduplication, entry matching by guid or by title,
 * thumb and pubdate, newest-first ordering, update, delete and MIME types. They also cover the
 * per-entry thumbnail file behind openFileDescriptor, pruning of oversized channels when the
 * provider starts, and upgrades from older database versions. The counts assume each test begins
 * with an empty database.
 */
package com.mivorio.dev791512.app896387;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RssProviderTest {
    private static final Uri CHANNELS = RssFeedContract.ChannelColumns.channelsUri;
    private static final Uri ENTRIES = RssFeedContract.EntryColumns.entriesUri;

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = context.getContentResolver();

    /** As loadFeed does: title and link are both the feed URL. */
    private static ContentValues channelValues(String url) {
        ContentValues v = new ContentValues();
        v.put("title", url);
        v.put("link", url);
        return v;
    }

    private long channel(String url) {
        // parseId reads the trailing numeric segment of the returned URI, which is the row id of
        // the new or matched channel.
        return ContentUris.parseId(cr.insert(CHANNELS, channelValues(url)));
    }

    private static ContentValues entry(long channelId, String title, String guid, String thumb, String pubdate) {
        ContentValues v = new ContentValues();
        v.put("channel_id", channelId);
        v.put("title", title);
        // Null fields are left out rather than put as null, so the provider sees them as absent
        // and applies its own defaults or matching rules.
        if (guid != null) v.put("guid", guid);
        if (thumb != null) v.put("thumb", thumb);
        if (pubdate != null) v.put("pubdate", pubdate);
        return v;
    }

    private int count(long channelId) {
        // The selection argument is the id as a string, e.g. 7, because selection arguments are
        // always strings.
        try (Cursor c = cr.query(ENTRIES, null, "channel_id=?", new String[] { "" + channelId }, null)) {
            return c.getCount();
        }
    }

    private String column(Uri uri, String column) {
        try (Cursor c = cr.query(uri, null, null, null, null)) {
            // Fails with the URI as the message when the row is missing, instead of a cursor index
            // error inside getString.
            assertTrue(uri.toString(), c.moveToFirst());
            return c.getString(c.getColumnIndexOrThrow(column));
        }
    }

    private List<String> titles(Uri uri, String selection, String... args) {
        List<String> titles = new ArrayList<>();
        try (Cursor c = cr.query(uri, null, selection, args, null)) {
            while (c.moveToNext()) titles.add(c.getString(c.getColumnIndexOrThrow("title")));
        }
        return titles;
    }

    @Test
    public void channelInsertReturnsItsUriAndTheSameForTheSameTitleAndLink() {
        Uri first = cr.insert(CHANNELS, channelValues("http://feeds/a"));
        assertEquals(ContentUris.withAppendedId(CHANNELS, ContentUris.parseId(first)), first);
        // Inserting the same title and link again returns the first row's URI, and a different URL
        // gets its own row; the final count of 2 confirms no duplicate was stored.
        assertEquals(first, cr.insert(CHANNELS, channelValues("http://feeds/a")));
        assertNotEquals(first, cr.insert(CHANNELS, channelValues("http://feeds/b")));
        assertEquals("http://feeds/a", column(first, "title"));
        assertEquals("http://feeds/a", column(first, "link"));
        // last_update defaults to the empty string, not null.
        assertEquals("", column(first, "last_update"));
        assertEquals(2, titles(CHANNELS, null).size());
    }

    @Test
    public void insertsLeavingFieldsToTheirDefaultsAreStoredAndAFailedOneSaysWhy() {
        // Channels that repeat only the title, or only the default empty link, are channels of their own.
        ContentValues noLink = new ContentValues();
        noLink.put("title", "first");
        Uri first = cr.insert(CHANNELS, noLink);
        noLink.put("title", "second");
        assertNotEquals(first, cr.insert(CHANNELS, noLink));
        // Same title as the first channel but a real link gives a third row, so only a full
        // title-and-link match reuses a row.
        assertNotEquals(first, cr.insert(CHANNELS, channelValues("first")));
        assertEquals(3, titles(CHANNELS, null).size());

        // An entry without a channel id is stored under channel 0.
        ContentValues orphan = new ContentValues();
        orphan.put("title", "orphan");
        // The value comes back as the string 0 because column reads through getString.
        assertEquals("0", column(cr.insert(ENTRIES, orphan), "channel_id"));

        // An insert the database refuses throws its own error and stores nothing.
        orphan.put("title", "broken");
        orphan.put("no_such_column", "x");
        try {
            cr.insert(ENTRIES, orphan);
            fail("the database has no such column");
        } catch (IllegalStateException expected) {
            // The provider wraps the database failure in an IllegalStateException whose message
            // starts with this text, and the titles check after it shows no row was stored.
            assertTrue(expected.getMessage().startsWith("could not insert content values"));
        }
        assertEquals(List.of("orphan"), titles(ENTRIES, null));
    }

    @Test
    public void entryWithTheSameGuidKeepsOneRowAndIsRewrittenWhenAFieldChanged() {
        long ch = channel("c");
        ContentValues v = entry(ch, "Title", "g-1", null, "2024-01-01 00:00:00");
        v.put("description", "old");
        Uri uri = cr.insert(ENTRIES, v);
        assertEquals(uri, cr.insert(ENTRIES, v));
        v.put("description", "new");
        v.put("pubdate", "2024-01-02 00:00:00");
        // A re-insert with the same guid but a changed description and pubdate returns the same
        // URI and rewrites the stored fields in place; a count of 1 confirms there is no second
        // row.
        assertEquals(uri, cr.insert(ENTRIES, v));
        assertEquals(1, count(ch));
        assertEquals("new", column(uri, "description"));
        assertEquals("2024-01-02 00:00:00", column(uri, "pubdate"));
        assertEquals("g-1", column(uri, "guid"));
    }

    @Test
    public void entryWithoutGuidMatchesTitleThumbAndPubdateUnlessHasDateIsFalse() {
        long ch = channel("c");
        // Without a guid, an entry is identified by its title, thumb and pubdate together.
        Uri uri = cr.insert(ENTRIES, entry(ch, "T", null, "http://t/1.png", "2024-01-01 00:00:00"));
        assertEquals(uri, cr.insert(ENTRIES, entry(ch, "T", null, "http://t/1.png", "2024-01-01 00:00:00")));
        assertEquals(1, count(ch));
        Uri otherDate = cr.insert(ENTRIES, entry(ch, "T", null, "http://t/1.png", "2024-01-02 00:00:00"));
        Uri otherThumb = cr.insert(ENTRIES, entry(ch, "T", null, "http://t/2.png", "2024-01-01 00:00:00"));
        Uri otherTitle = cr.insert(ENTRIES, entry(ch, "U", null, "http://t/1.png", "2024-01-01 00:00:00"));
        // Changing any one of the three gives a new row: four distinct URIs and a count of 4 prove
        // it.
        assertEquals(4, new HashSet<>(List.of(uri, otherDate, otherThumb, otherTitle)).size());
        assertEquals(4, count(ch));

        // has_date=false: the pubdate is not compared, and the flag is not stored as a column
        ContentValues undated = entry(ch, "Undated", null, null, null);
        undated.put("has_date", false);
        Uri u = cr.insert(ENTRIES, undated);
        undated.put("pubdate", "2000-01-01 00:00:00");
        // With has_date false, a pubdate that now differs from the first insert still matches the
        // undated row, and the stored pubdate is updated to the new value.
        assertEquals(u, cr.insert(ENTRIES, undated));
        assertEquals(5, count(ch));
        assertEquals("2000-01-01 00:00:00", column(u, "pubdate"));
    }

    @Test
    public void entriesOfAChannelComeNewestFirstThroughEntriesAndEntrieslist() {
        long a = channel("a");
        long b = channel("b");
        // Insert order is mixed and one pair differs by a single second, so only ordering by
        // pubdate descending yields newest, middle, oldest.
        cr.insert(ENTRIES, entry(a, "middle", "1", null, "2024-02-01 10:00:00"));
        cr.insert(ENTRIES, entry(a, "oldest", "2", null, "2023-12-31 23:59:59"));
        cr.insert(ENTRIES, entry(b, "other channel", "3", null, "2025-01-01 00:00:00"));
        cr.insert(ENTRIES, entry(a, "newest", "4", null, "2024-02-01 10:00:01"));
        List<String> expected = List.of("newest", "middle", "oldest");
        assertEquals(expected, titles(ENTRIES, "channel_id=?", "" + a));
        // entriesListUri takes the channel id as a path segment, built either with withAppendedId
        // or by string concatenation, and both forms must filter to that channel.
        assertEquals(expected, titles(ContentUris.withAppendedId(RssFeedContract.EntryColumns.entriesListUri, a), null));
        assertEquals(List.of("other channel"), titles(Uri.parse(RssFeedContract.EntryColumns.entriesListUri + "/" + b), null));
    }

    @Test
    public void updateAndDeleteByIdAndBySelectionAndGetType() {
        long a = channel("a");
        long b = channel("b");
        Uri e1 = cr.insert(ENTRIES, entry(a, "one", "1", null, null));
        Uri e2 = cr.insert(ENTRIES, entry(a, "two", "2", null, null));
        Uri e3 = cr.insert(ENTRIES, entry(b, "three", "3", null, null));

        ContentValues read = new ContentValues();
        read.put("has_been_read", 1);
        assertEquals(1, cr.update(e1, read, null, null));
        // An id URI combined with a selection matches only rows that satisfy both, so this updates
        // nothing.
        assertEquals(0, cr.update(e1, read, "title=?", new String[] { "two" }));
        assertEquals("1", column(e1, "has_been_read"));
        assertEquals("0", column(e2, "has_been_read"));
        // The selection over the whole table updates both of channel a's entries, e1 included
        // again, which gives 2.
        assertEquals(2, cr.update(ENTRIES, read, "channel_id=?", new String[] { "" + a }));
        assertEquals("1", column(e2, "has_been_read"));
        assertEquals("0", column(e3, "has_been_read"));

        ContentValues stamp = new ContentValues();
        stamp.put("last_update", "2024-01-01 00:00:00");
        Uri chA = ContentUris.withAppendedId(CHANNELS, a);
        assertEquals(1, cr.update(chA, stamp, null, null));
        assertEquals("2024-01-01 00:00:00", column(chA, "last_update"));
        // Without a selection, the table URI updates every channel, a and b.
        assertEquals(2, cr.update(CHANNELS, stamp, null, null));

        assertEquals(1, cr.delete(e1, null, null));
        // Delete follows the same rule: the id and the selection together match nothing here.
        assertEquals(0, cr.delete(e2, "title=?", new String[] { "three" }));
        assertEquals(List.of("two"), titles(ENTRIES, "channel_id=?", "" + a));
        assertEquals(1, cr.delete(ENTRIES, "channel_id=?", new String[] { "" + b }));
        assertEquals(List.of("two"), titles(ENTRIES, null));
        assertEquals(1, cr.delete(chA, null, null));
        assertEquals(1, cr.delete(CHANNELS, "title=?", new String[] { "b" }));
        assertEquals(0, titles(CHANNELS, null).size());

        // MIME types follow the platform's dir and item convention, and the per-channel entries
        // list is typed as a directory of entries.
        assertEquals("vnd.android.cursor.dir/vnd.mivorio.rssfeed.channel", cr.getType(CHANNELS));
        assertEquals("vnd.android.cursor.item/vnd.mivorio.rssfeed.channel", cr.getType(chA));
        assertEquals("vnd.android.cursor.dir/vnd.mivorio.rssfeed.entry", cr.getType(ENTRIES));
        assertEquals("vnd.android.cursor.item/vnd.mivorio.rssfeed.entry", cr.getType(e2));
        assertEquals("vnd.android.cursor.dir/vnd.mivorio.rssfeed.entry",
                cr.getType(ContentUris.withAppendedId(RssFeedContract.EntryColumns.entriesListUri, a)));
    }

    @Test
    public void openFileWritesAndReadsTheEntrysDataFile() throws Exception {
        long ch = channel("c");
        Uri withThumb = cr.insert(ENTRIES, entry(ch, "pic", "1", "http://t/1.png", null));
        String data = column(withThumb, "_data");
        // The _data column names a per-entry file thumb_<id>.bmp, e.g. entry id 1 maps to
        // thumb_1.bmp.
        assertEquals("thumb_" + ContentUris.parseId(withThumb) + ".bmp", new File(data).getName());

        byte[] bytes = "image bytes".getBytes(StandardCharsets.UTF_8);
        // Streams on the descriptor, not ParcelFileDescriptor's auto-close streams: closing those
        // makes Robolectric reach into java.io.FileDescriptor, which JDK 17 refuses without
        // --add-opens.
        try (FileOutputStream out = new FileOutputStream(cr.openFileDescriptor(withThumb, "w").getFileDescriptor())) {
            out.write(bytes);
        }
        // Bytes written through the provider's descriptor land in the same file that _data names,
        // read here directly from disk.
        assertArrayEquals(bytes, Files.readAllBytes(new File(data).toPath()));
        try (FileInputStream in = new FileInputStream(cr.openFileDescriptor(withThumb, "r").getFileDescriptor())) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        Uri noThumb = cr.insert(ENTRIES, entry(ch, "text", "2", null, null));
        // Without a thumb, _data is empty, and opening a file for that entry throws
        // FileNotFoundException.
        assertEquals("", column(noThumb, "_data"));
        try {
            cr.openFileDescriptor(noThumb, "r");
            fail("no file for an entry without thumb");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void aChannelWithMoreThan200EntriesKeepsItsNewest100WhenTheProviderStarts() throws Exception {
        long big = channel("big");
        long full = channel("full");
        for (int i = 0; i < 201; i++) {
            // Pubdates step one second per entry, with minutes from i / 60 and seconds from i %
            // 60; e.g. i = 130 gives minute 02, second 10, so e200 is the newest.
            cr.insert(ENTRIES, entry(big, "e" + i, "g" + i, null, String.format("2024-01-01 00:%02d:%02d", i / 60, i % 60)));
        }
        for (int i = 0; i < 200; i++) {
            cr.insert(ENTRIES, entry(full, "f" + i, "g" + i, null, String.format("2024-01-01 00:%02d:%02d", i / 60, i % 60)));
        }
        // the oldest entry of "big" has a thumbnail file, which goes with its row
        Uri oldest = cr.insert(ENTRIES, entry(big, "oldest", "old", "http://t/old.png", "2023-01-01 00:00:00"));
        File oldFile = new File(column(oldest, "_data"));
        assertTrue(oldFile.createNewFile());
        // 202 entries: the 201 generated ones plus the older one with a thumbnail.
        assertEquals(202, count(big));

        // Setting the provider up again runs its start-up pruning over the data already stored.
        Robolectric.setupContentProvider(RSSFeedProvider.class);

        // A channel above 200 entries is cut to its newest 100, while one with exactly 200 is left
        // untouched.
        assertEquals(100, count(big));
        assertEquals(200, count(full));
        List<String> kept = titles(ENTRIES, "channel_id=?", "" + big);
        // Newest first, so e200 heads the kept list and e101 is the hundredth; e100 and older,
        // plus the oldest row with the thumbnail, are gone.
        assertEquals("e200", kept.get(0));
        assertEquals("e101", kept.get(99));
        // The thumbnail file was deleted together with its row.
        assertFalse(oldFile.exists());
    }

    @Test
    public void version1To4DatabasesAreUpgradedKeepingTheirRows() {
        // Columns added by later schema versions, in order: version v has the first v - 1 of them,
        // e.g. version 3 has media_link and guid.
        String[] added = { "media_link", "guid", "last_update" };
        for (int version = 1; version <= 4; version++) {
            // Each pass starts from a deleted database, so the hand-built schema below is the one
            // the provider finds.
            context.deleteDatabase("rssfeed.db");
            File path = context.getDatabasePath("rssfeed.db");
            path.getParentFile().mkdirs();
            StringBuilder entryColumns = new StringBuilder("_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, title TEXT,"
                    + " description TEXT, summary TEXT, content TEXT, link TEXT, pubdate TEXT, updated TEXT, author TEXT,"
                    + " thumb TEXT, has_been_read boolean, _data TEXT");
            for (int i = 0; i < version - 1; i++) entryColumns.append(", ").append(added[i]).append(" TEXT");
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
            db.execSQL("CREATE TABLE rssfeed_channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE, link TEXT UNIQUE, last_update TEXT)");
            db.execSQL("CREATE TABLE rssfeed_entry (" + entryColumns + ")");
            db.execSQL("INSERT INTO rssfeed_channel (title, link, last_update) VALUES ('feed', 'feed', '')");
            db.execSQL("INSERT INTO rssfeed_entry (channel_id, title, pubdate, thumb, _data) VALUES (1, 'kept v" + version + "', '2020-01-01 00:00:00', '', '')");
            // setVersion stores the user version that SQLite's open helper compares against to
            // choose the upgrade path.
            db.setVersion(version);
            db.close();

            // Setting up the provider opens the database and runs the upgrade from that version.
            Robolectric.setupContentProvider(RSSFeedProvider.class);

            try (Cursor c = cr.query(ContentUris.withAppendedId(ENTRIES, 1), null, null, null, null)) {
                assertTrue(c.moveToFirst());
                assertEquals("kept v" + version, c.getString(c.getColumnIndexOrThrow("title")));
                for (String column : added) assertTrue(column + " v" + version, c.getColumnIndex(column) >= 0);
            }
            // Re-inserting the existing channel returns its row 1, so matching still works on the
            // upgraded table.
            assertEquals(Uri.parse(CHANNELS + "/1"), cr.insert(CHANNELS, channelValues("feed")));
            ContentValues sameLink = channelValues("feed");
            sameLink.put("title", "other");
            // A channel with the same link but another title gets new row 2, which the upgraded
            // table must allow even though the old one declared link UNIQUE.
            assertEquals(Uri.parse(CHANNELS + "/2"), cr.insert(CHANNELS, sameLink));
            Uri added2 = cr.insert(ENTRIES, entry(1, "new", "guid-" + version, null, null));
            // The guid column added by the upgrade stores values.
            assertEquals("guid-" + version, column(added2, "guid"));
            // The entry added after the upgrade is listed ahead of the one kept from before it.
            assertEquals(List.of("new", "kept v" + version), titles(ENTRIES, "channel_id=?", "1"));
        }
    }
}
