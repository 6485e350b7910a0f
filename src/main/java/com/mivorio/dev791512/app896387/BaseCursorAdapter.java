/*
 * Adapts a cursor's rows to RecyclerView rows. For each position the subclass turns the row into
 * an EntryModel with buildRow, and the bindingUtils that MivorioRecyclerActivity sets writes that
 * model into the holder. The cursor is the only data: item count, ids and binding all read it
 * through getCursorAt, which moves it. swapCursor replaces the cursor and lets the subclass's
 * computeDiff decide which rows changed.
 */
package com.mivorio.dev791512.app896387;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView adapter over a cursor of entries. Each row is inflated from the RowStyle's layout
 * and filled by ItemBindingUtils from the EntryModel that buildRow makes.
 */
public abstract class BaseCursorAdapter extends RecyclerView.Adapter<EntryHolder> {
    /**
     * Only its layoutId is read here, to inflate every row, so all rows share one layout.
     */
    protected final RowStyle layoutConfig;
    /** Typeface style of the titles. */
    protected final int textStyle;
    /** Aspect ratio of the images, as "width:height". */
    protected final String displayStyle;

    /**
     * Package-private and not set by the constructor; MivorioRecyclerActivity assigns it before
     * setAdapter, and onBindViewHolder needs it.
     */
    ItemBindingUtils bindingUtils;
    private Cursor cursor;

    protected BaseCursorAdapter(RowStyle layoutConfig, boolean boldTitles, String displayStyle) {
        this.layoutConfig = layoutConfig;
        this.textStyle = boldTitles ? Typeface.BOLD : Typeface.NORMAL;
        this.displayStyle = displayStyle;
    }

    /**
     * Rows are identified by their _id, so they keep their views across cursor swaps.
     */
    protected void initialize() {
        setHasStableIds(true);
    }

    protected abstract DiffUtil.DiffResult computeDiff(Cursor oldCursor, Cursor newCursor, int oldItemPosition, int newItemPosition);

    public abstract EntryModel buildRow(Context context, Cursor cursor, int position);

    /**
     * The cursor moved to position, or null when there is no such row.
     */
    protected final Cursor getCursorAt(int position) {
        // moveToPosition answers false for a position outside 0..count-1, e.g. 5 in a cursor of 5
        // rows, which gives null.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        // The one shared cursor is returned, so a caller must read the row before the next
        // getCursorAt moves it elsewhere.
        return cursor;
    }

    /**
     * Replacing one cursor by another updates only the rows that changed.
     */
    public void swapCursor(Cursor newCursor) {
        // The old cursor is kept aside because the diff needs both; it is not closed here.
        Cursor oldCursor = cursor;
        // Set before the updates are dispatched, so getItemCount and binding during dispatch
        // already see the new rows.
        cursor = newCursor;
        if (oldCursor != null && newCursor != null) {
            // Positions 0, 0 compare both cursors from their first row.
            computeDiff(oldCursor, newCursor, 0, 0).dispatchUpdatesTo(this);
        } else {
            // With a null on either side there is nothing to compare, so every row is redrawn; a
            // null new cursor leaves zero items.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public long getItemId(int position) {
        Cursor row = getCursorAt(position);
        // Stable ids come from the _id column, so it must be in the cursor's projection;
        // getColumnIndexOrThrow throws IllegalArgumentException otherwise.
        return row.getLong(row.getColumnIndexOrThrow("_id"));
    }

    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent still supplies
        // the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutConfig.layoutId, parent, false);
        return new EntryHolder(view);
    }

    @Override
    public void onBindViewHolder(EntryHolder holder, int position) {
        bindingUtils.bind(holder, buildRow(holder.itemView.getContext(), getCursorAt(position), position));
    }
}
