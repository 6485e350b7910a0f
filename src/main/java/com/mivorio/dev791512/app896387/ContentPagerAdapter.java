/*
 * Turns each row of a swapped-in cursor into a page; getItem moves the cursor to the page's row
 * before createFragment reads it. A null cursor shows no pages.
 */
package com.mivorio.dev791512.app896387;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pager adapter with a page per row of a cursor; the subclass makes each page's fragment.
 */
public abstract class ContentPagerAdapter extends FragmentStatePagerAdapter {
    private Cursor cursor;

    public ContentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    /**
     * Makes the page for the row the cursor is on.
     */
    public abstract Fragment createFragment(Cursor cursor);

    public Cursor getCursor() {
        return cursor;
    }

    public void swapCursor(Cursor cursor) {
        // The old cursor is not closed here; its owner must close it.
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public Fragment getItem(int position) {
        // The subclass must read the row inside createFragment, since the next getItem moves the
        // shared cursor.
        cursor.moveToPosition(position);
        return createFragment(cursor);
    }

    /**
     * A new cursor may hold other rows at each position, so every page is made again.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
