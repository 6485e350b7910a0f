/*
 * initialize has an empty body and ignores its activity.
 */
package com.mivorio.dev791512.app896387;

import android.app.Activity;

/**
 * Stand-in for the analytics service's per-screen setup: it records nothing.
 */
public final class ActivityInitializer {
    private ActivityInitializer() {
    }

    public static void initialize(Activity activity) {
    }
}
