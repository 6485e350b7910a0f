/*
 * Receives long presses; its answer is returned to Android's long-click handling.
 */
package com.mivorio.dev791512.app896387;

import android.view.View;

public interface ItemLongClickListener {
    /**
     * Returns true when the long click was consumed.
     */
    boolean onItemLongClick(View v, EntryHolder holder);
}
