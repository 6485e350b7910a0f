/*
 * Locates a screen by matching its simple class name in getParentClassNamesArray; the base class's
 * empty array gives -1.
 */
package com.mivorio.dev791512.app896387;

import java.util.Arrays;

public final class IndexResolver {
    private IndexResolver() {
    }

    /**
     * The position of the screen among the screens it is listed with, or -1.
     */
    public static int resolve(MivorioActivity activity) {
        return Arrays.asList(activity.getParentClassNamesArray()).indexOf(activity.getClass().getSimpleName());
    }
}
