/*
 * Resolves a colour attribute through the context's theme. Resource references are followed, so
 * data holds the final colour value.
 */
package com.mivorio.dev791512.app896387;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeUtils {
    private ThemeUtils() {
    }

    /**
     * The colour the context's theme gives the attribute.
     */
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
