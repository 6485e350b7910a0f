/*
 * Declares one contract: anything exposing a single item count.
 */
package com.mivorio.dev791512.app896387;

public interface ItemCounter {
    int getCount();
}
