/*
 * Wraps every write in one SQLite transaction. insert, update and delete each open the database,
 * begin a transaction, call the subclass hook, mark success and end the transaction. A hook that
 * throws skips setTransactionSuccessful, so endTransaction rolls back all of its writes and the
 * exception reaches the caller.
 */
package com.mivorio.dev791512.app896387;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * A ContentProvider over one SQLite database whose insert, update and delete each run their
 * *InTransaction hook inside a single transaction. Query, getType and openFile are left to the
 * subclass.
 */
public abstract class SQLiteContentProvider extends ContentProvider {

    /** Set in onCreate from getDatabaseHelper. */
    protected SQLiteOpenHelper openHelper;

    @Override
    public boolean onCreate() {
        // The helper opens the database only on the first getWritableDatabase call, which keeps
        // onCreate quick.
        openHelper = getDatabaseHelper(getContext());
        return true;
    }

    public abstract SQLiteOpenHelper getDatabaseHelper(Context context);

    protected abstract Uri insertInTransaction(Uri uri, ContentValues values);

    protected abstract int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs);

    protected abstract int deleteInTransaction(Uri uri, String selection, String[] selectionArgs);

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A hook's writes join this transaction only if it writes through the same database.
        // getWritableDatabase on this helper returns that same open database.
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            Uri result = insertInTransaction(uri, values);
            // Marked only after the hook returns. endTransaction in the finally block then
            // commits, or rolls back if this line was never reached.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int count = updateInTransaction(uri, values, selection, selectionArgs);
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int count = deleteInTransaction(uri, selection, selectionArgs);
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Tells the ContentResolver that the data at uri changed, so cursors registered on it reload.
     */
    protected void notifyChange(Uri uri) {
        // A null observer means no registered observer is excluded from the notification.
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
