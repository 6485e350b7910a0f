/*
 * Every method body is empty, and no argument is used.
 */
package com.mivorio.dev791512.app896387;

/**
 * Stand-in for the ad service: the members the screens call, each showing no ad. The screens'
 * contentAdLayout views stay empty.
 */
public final class AdManager {
    private AdManager() {
    }

    public static void initAds() {
    }

    public static void initContentAds(boolean suppressAdMob) {
    }

    public static void loadAds(boolean enabled) {
    }

    public static void setEnabled(boolean enabled) {
    }

    public static void showAd() {
    }

    public static void refresh() {
    }
}
