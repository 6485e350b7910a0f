/*
 * Adjusts link URIs before they are put into intents for other apps.
 */
package com.mivorio.dev791512.app896387;

import android.net.Uri;

/**
 * Prepares the URIs that links hand to other apps.
 */
public final class UriIntents {
    private UriIntents() {
    }

    /**
     * The URI an intent carries for a link, its scheme in lower case as intent filters expect.
     * The code is the caller's and is not needed to build the URI.
     */
    public static Uri prepareUri(Uri uri, int code) {
        return uri.normalizeScheme();
    }

    /**
     * A link for an outside browser: one without a scheme is taken as http.
     */
    public static Uri toExternalUri(Uri uri) {
        if (uri.getScheme() == null) {
            return Uri.parse("http://" + uri);
        }
        return uri;
    }
}
