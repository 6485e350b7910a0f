/*
 * Looks up the calling activity's own manifest entry through PackageManager to give its label and
 * theme resource ids. It also reads the theme's primary colour and builds an up intent. Every
 * manifest lookup goes through activityInfo, which throws for a screen missing from the manifest.
 */
package com.mivorio.dev791512.app896387;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/**
 * Reads a screen's manifest entry: its label and its theme.
 */
public final class ThemeResolver {
    private ThemeResolver() {
    }

    /**
     * The resource id of the screen's label.
     */
    public static int getTitleId(Activity activity) {
        // This is 0 when the manifest gives the screen no label of its own.
        return activityInfo(activity).labelRes;
    }

    public static String getTitle(Context context, int titleId) {
        return context.getString(titleId);
    }

    /**
     * The resource id of the screen's theme.
     */
    public static int resolveThemeId(Activity activity) {
        // Falls back to the application's theme when the screen declares none.
        return activityInfo(activity).getThemeResource();
    }

    /**
     * The primary colour of the screen's theme.
     */
    public static int resolveColor(Activity activity) {
        return ThemeUtils.getThemeColor(activity, R.attr.colorPrimary);
    }

    /**
     * An intent back to the screen of the given class, reusing it where it is still open.
     */
    public static Intent createUpIntent(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        // CLEAR_TOP finishes the screens above an open instance. SINGLE_TOP hands that instance
        // the intent through onNewIntent instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private static ActivityInfo activityInfo(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Screen missing from the manifest: " + activity.getComponentName(), e);
        }
    }
}
