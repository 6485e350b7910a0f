/*
 * Holds the row layout resource id an adapter inflates for each row.
 */
package com.mivorio.dev791512.app896387;

/**
 * How an adapter lays out its rows: the row layout resource it inflates.
 */
public final class RowStyle {
    final int layoutId;

    public RowStyle(int layoutId) {
        this.layoutId = layoutId;
    }
}
