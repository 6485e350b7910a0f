/*
 * One mutable static value that every part of the process shares.
 */
package com.mivorio.dev791512.app896387;

/**
 * An accent colour that replaces the theme's in the lists; 0 means no override.
 */
public final class ColorOverride {
    public static int color = 0;
}
