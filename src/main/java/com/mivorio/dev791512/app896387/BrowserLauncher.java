/*
 * Static helpers that build an intent for a link, phone number, mail address or place and start it
 * from the given context. Only openInBrowser and openAppLink answer whether anything opened; the
 * others let startActivity's ActivityNotFoundException reach the caller.
 */
package com.mivorio.dev791512.app896387;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;

/**
 * Opens links, phone numbers, mail addresses and map locations in the apps that handle them, and
 * app links (mivorio://<ScreenClassName>/<page>) in the app's own screens.
 */
public final class BrowserLauncher {
    private BrowserLauncher() {
    }

    /**
     * Starts a VIEW intent for the URL. Throws ActivityNotFoundException when no app can open it.
     */
    public static void openInApp(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Like openInApp, but answers false instead of throwing when no app can open the URL.
     */
    public static boolean openInBrowser(Context context, String url) {
        try {
            openInApp(context, url);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the screen an app link names, with its path as the screen's NAVIGATION_PAGE. Answers
     * false when the link names no screen of the app.
     */
    public static boolean openAppLink(Context context, Uri uri) {
        String screen = uri.getHost();
        // Only names listed in activity_000_classes are opened, so a link starts no other class of
        // the package; the match is exact and case-sensitive.
        if (!Arrays.asList(context.getResources().getStringArray(R.array.activity_000_classes)).contains(screen)) {
            return false;
        }
        // Same class name as DashboardActivity builds: the package name, a dot and the simple
        // name.
        Intent intent = new Intent().setClassName(context, context.getPackageName() + "." + screen);
        intent.putExtra("com.mivorio.dev791512.app896387.NAVIGATION_PAGE", uri.getPath());
        context.startActivity(intent);
        return true;
    }

    /**
     * The intent that hands a link to another app: sms and smsto links compose a message, others
     * are viewed.
     */
    public static Intent createIntent(Uri uri, String scheme) {
        // The scheme is compared exactly, so "SMS" is viewed, not composed.
        if ("sms".equals(scheme) || "smsto".equals(scheme)) {
            return new Intent(Intent.ACTION_SENDTO, uri);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Opens the dialer with the number filled in; the call is not placed.
     */
    public static void callPhone(Context context, String number) {
        // Uri.fromParts encodes the number, so characters such as # stay part of the number
        // instead of starting a fragment.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
    }

    public static void sendEmail(Context context, String address, String subject, String body) {
        // SENDTO with a mailto URI limits the choice to mail apps; subject and body travel as
        // extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(intent);
    }

    /**
     * Shows "latitude,longitude" on a map, labelled with the title.
     */
    public static void showCoordinatesOnMap(Context context, String coordinates, String title) {
        // For coordinates 52.1,4.3 and title Harbour, q carries the encoded text
        // 52.1,4.3(Harbour): the position again, with the label in parentheses.
        Uri uri = Uri.parse("geo:" + coordinates + "?q=" + Uri.encode(coordinates + "(" + title + ")"));
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Searches the map for the address; a query has no label, so the title is not shown.
     */
    public static void showAddressOnMap(Context context, String address, String title) {
        // 0,0 with a q asks the map app to search for the text rather than centre on a position.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
    }
}
