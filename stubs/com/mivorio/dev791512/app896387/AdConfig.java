package com.mivorio.dev791512.app896387;

/**
 * Stand-in for the ad service's settings: where an ad would be placed.
 */
public final class AdConfig {
    private AdConfig() {
    }

    public enum AdPlacement {
        NONE
    }
}
