/*
 * BaseCursorAdapter calls bind once per row, with the model its subclass built.
 */
package com.mivorio.dev791512.app896387;

/**
 * Fills a row's views from an entry.
 */
public interface ItemBindingUtils {
    void bind(EntryHolder holder, EntryModel model);
}
