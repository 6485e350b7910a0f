/*
 * Sets up R.id.list after the base onCreate has put the layout in place: a grid whose column count
 * follows the screen width, optional even spacing, then the subclass's adapter. A
 * BaseCursorAdapter receives the subclass's binder before it is attached, and swapCursor forwards
 * cursors to it.
 */
package com.mivorio.dev791512.app896387;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen showing a list in the RecyclerView R.id.list. The subclass supplies the adapter and the
 * grid's spans; cursors reach the adapter through swapCursor.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    protected RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    protected abstract RecyclerView.Adapter createAdapter();

    public abstract ItemBindingUtils getItemBindingUtils();

    protected abstract int getLayoutStyle();
    protected abstract boolean getLayoutMatchNaturalSpanSize();
    protected abstract int getLayoutColumns();
    protected abstract float getLayoutMinSpanSize();
    protected abstract float getLayoutMaxSpanSize();
    protected abstract int getLayoutMinSpans();
    protected abstract int getLayoutMaxSpansPortrait();
    protected abstract int getLayoutMaxSpansLandscape();
    protected abstract float getDecorationSize();
    protected abstract int getDecorationType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = findViewById(R.id.list);

        // As many columns as items of the minimum span size (dp) fit across, up to the maximum for
        // the orientation.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int maxSpans = landscape ? getLayoutMaxSpansLandscape() : getLayoutMaxSpansPortrait();
        // The width is turned into dp before dividing: 1080 px at density 3 is 360 dp, and a
        // minimum span of 120 dp fits 3 columns, which a portrait maximum of 2 cuts to 2. The cast
        // rounds down.
        int spans = (int) (metrics.widthPixels / metrics.density / getLayoutMinSpanSize());
        // Kept at 1 or more, since GridLayoutManager needs a positive span count even when the
        // screen is narrower than one span.
        recyclerView.setLayoutManager(new GridLayoutManager(this, Math.max(1, Math.min(maxSpans, spans))));

        // A decoration type other than 0 spaces the items by the decoration size (dp).
        if (getDecorationType() != 0) {
            // dp to px: 4 dp at density 3 is 12 px on every side, so neighbouring items end up 24
            // px apart.
            final int space = Math.round(getDecorationSize() * metrics.density);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.set(space, space, space, space);
                }
            });
        }

        // The binder is set before setAdapter, so the first bind already has it; other adapter
        // types get none.
        adapter = createAdapter();
        if (adapter instanceof BaseCursorAdapter) {
            ((BaseCursorAdapter) adapter).bindingUtils = getItemBindingUtils();
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * The adapter must be a BaseCursorAdapter here, or the cast throws ClassCastException.
     */
    protected void swapCursor(Cursor cursor) {
        ((BaseCursorAdapter) adapter).swapCursor(cursor);
    }
}
