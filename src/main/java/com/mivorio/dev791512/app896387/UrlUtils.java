/*
 * Classifies links by their scheme and path, and turns them into readable, length-limited text and
 * dialer URIs.
 */
package com.mivorio.dev791512.app896387;

import android.net.Uri;

/**
 * Tells kinds of links apart and turns them into text for messages.
 */
public final class UrlUtils {
    private static final int MAX_DISPLAY_LENGTH = 60;

    private UrlUtils() {
    }

    /**
     * App links use the app's own scheme, mivorio.
     */
    public static boolean isAppLink(Uri uri) {
        return "mivorio".equals(uri.getScheme());
    }

    /**
     * Internal links are the pages bundled in the app's assets.
     */
    public static boolean isInternalUri(Uri uri) {
        return "file".equals(uri.getScheme()) && uri.getPath() != null && uri.getPath().startsWith("/android_asset/");
    }

    /**
     * The link as a person reads it, with escapes decoded.
     */
    public static String displayText(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /**
     * Shortens a long text for a message, ending it with an ellipsis.
     */
    public static String formatDisplayText(String text) {
        if (text.length() <= MAX_DISPLAY_LENGTH) {
            return text;
        }
        // For example, a 75-character text keeps its first 59 characters plus the ellipsis, 60 in
        // all.
        return text.substring(0, MAX_DISPLAY_LENGTH - 1) + "\u2026";
    }

    /**
     * A tel: link as the dialer takes it; pages often write tel://number.
     */
    public static Uri toDialUri(Uri uri) {
        return Uri.fromParts("tel", uri.getSchemeSpecificPart().replaceFirst("^//", ""), null);
    }
}
