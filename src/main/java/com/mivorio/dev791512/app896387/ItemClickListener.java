/*
 * Called for a tap on a row, with the tapped view and its holder.
 */
package com.mivorio.dev791512.app896387;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, EntryHolder holder);
}
