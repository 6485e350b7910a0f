/*
 * Starts the given intent from the activity as it is, adding no flags or checks of its own.
 */
package com.mivorio.dev791512.app896387;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens an intent names.
 */
public final class IntentLauncher {
    private IntentLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
