/*
 * Finds the row's views once, when the holder is made, so binding does not search the view tree
 * again; views a layout lacks stay null.
 */
package com.mivorio.dev791512.app896387;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one entry row. A row layout may leave out any of them but the title.
 */
public class EntryHolder extends RecyclerView.ViewHolder {
    final TextView title;
    final TextView summary;
    final TextView date;
    final ImageView thumbnail;

    public EntryHolder(View itemView) {
        super(itemView);
        // The binder uses only the title without a null check.
        title = itemView.findViewById(R.id.title);
        summary = itemView.findViewById(R.id.summary);
        date = itemView.findViewById(R.id.date);
        thumbnail = itemView.findViewById(R.id.thumbnail);
    }
}
