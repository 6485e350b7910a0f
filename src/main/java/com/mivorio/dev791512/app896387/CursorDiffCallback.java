/*
 * Gives DiffUtil a view of two cursors that skips their first rows: list item i is cursor row
 * start + i, and each compare first moves both cursors there. Identity uses _id, and content uses
 * the five shown columns read as strings.
 */
package com.mivorio.dev791512.app896387;

import android.database.Cursor;
import android.support.v7.util.DiffUtil;

/**
 * Compares two cursors of entries, starting at the given positions: rows are the same item when
 * their _id matches, and unchanged when their shown columns match.
 */
public class CursorDiffCallback extends DiffUtil.Callback {
    /**
     * Only these columns count as content; a change in any other column leaves the row unchanged
     * for DiffUtil, so it is not rebound.
     */
    private static final String[] SHOWN_COLUMNS = { "title", "summary", "pubdate", "thumb", "media_link" };

    private final Cursor oldCursor;
    private final Cursor newCursor;
    private final int oldStart;
    private final int newStart;

    public CursorDiffCallback(Cursor oldCursor, Cursor newCursor, int oldStart, int newStart) {
        this.oldCursor = oldCursor;
        this.newCursor = newCursor;
        this.oldStart = oldStart;
        this.newStart = newStart;
    }

    @Override
    public int getOldListSize() {
        // A count of 10 with a start of 2 gives 8 items, and list item 0 is cursor row 2.
        return oldCursor.getCount() - oldStart;
    }

    @Override
    public int getNewListSize() {
        return newCursor.getCount() - newStart;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        oldCursor.moveToPosition(oldStart + oldItemPosition);
        newCursor.moveToPosition(newStart + newItemPosition);
        return oldCursor.getLong(oldCursor.getColumnIndexOrThrow("_id"))
                == newCursor.getLong(newCursor.getColumnIndexOrThrow("_id"));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        oldCursor.moveToPosition(oldStart + oldItemPosition);
        newCursor.moveToPosition(newStart + newItemPosition);
        for (String column : SHOWN_COLUMNS) {
            String oldValue = oldCursor.getString(oldCursor.getColumnIndexOrThrow(column));
            String newValue = newCursor.getString(newCursor.getColumnIndexOrThrow(column));
            // Two nulls are equal; null against a value, or different text, ends the compare as
            // changed.
            if (oldValue == null ? newValue != null : !oldValue.equals(newValue)) {
                return false;
            }
        }
        return true;
    }
}
