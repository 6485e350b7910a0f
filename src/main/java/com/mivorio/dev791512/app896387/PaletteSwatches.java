/*
 * Defines eight Palette targets, each a range and a target point in saturation and lightness, plus
 * weights that rank the candidate swatches. Accent targets need a saturation of at least 0.5 and
 * weigh it most (0.5), while background targets cap it at 0.35 and weigh population most (0.5), so
 * large muted areas win. The light, medium and dark ranges overlap at their edges, e.g. lightness
 * 0.6 to 0.7 fits both ACCENT and LIGHT_ACCENT, and exclusivity keeps one swatch from filling
 * both. TEXT and DARK_TEXT weigh lightness at 0.625 and sit near white (0.8 to 1) and near black
 * (0 to 0.2).
 */
package com.mivorio.dev791512.app896387;

import android.support.v7.graphics.Target;

/**
 * The app's own Palette targets. SerializablePalette looks targets up by their fields, so each
 * one differs from the six built-in targets and from the others. The three weights of each sum to
 * exactly 1f (they are multiples of 1/8), so Palette's in-place normalization leaves them as is.
 */
final class PaletteSwatches {
    /** Saturated colour of medium lightness. */
    public static final Target ACCENT = new Target.Builder()
            .setMinimumSaturation(0.5f).setTargetSaturation(1f).setMaximumSaturation(1f)
            .setMinimumLightness(0.3f).setTargetLightness(0.5f).setMaximumLightness(0.7f)
            .setSaturationWeight(0.5f).setLightnessWeight(0.25f).setPopulationWeight(0.25f)
            .setExclusive(true)
            .build();

    /** Saturated light colour. */
    public static final Target LIGHT_ACCENT = new Target.Builder()
            .setMinimumSaturation(0.5f).setTargetSaturation(1f).setMaximumSaturation(1f)
            .setMinimumLightness(0.6f).setTargetLightness(0.75f).setMaximumLightness(0.9f)
            .setSaturationWeight(0.5f).setLightnessWeight(0.25f).setPopulationWeight(0.25f)
            .setExclusive(true)
            .build();

    /** Saturated dark colour. */
    public static final Target DARK_ACCENT = new Target.Builder()
            .setMinimumSaturation(0.5f).setTargetSaturation(1f).setMaximumSaturation(1f)
            .setMinimumLightness(0.1f).setTargetLightness(0.25f).setMaximumLightness(0.4f)
            .setSaturationWeight(0.5f).setLightnessWeight(0.25f).setPopulationWeight(0.25f)
            .setExclusive(true)
            .build();

    /** Muted, populous colour of medium lightness. */
    public static final Target BACKGROUND = new Target.Builder()
            .setMinimumSaturation(0f).setTargetSaturation(0.2f).setMaximumSaturation(0.35f)
            .setMinimumLightness(0.3f).setTargetLightness(0.5f).setMaximumLightness(0.7f)
            .setSaturationWeight(0.25f).setLightnessWeight(0.25f).setPopulationWeight(0.5f)
            .setExclusive(true)
            .build();

    /** Muted, populous light colour. */
    public static final Target LIGHT_BACKGROUND = new Target.Builder()
            .setMinimumSaturation(0f).setTargetSaturation(0.2f).setMaximumSaturation(0.35f)
            .setMinimumLightness(0.6f).setTargetLightness(0.8f).setMaximumLightness(0.95f)
            .setSaturationWeight(0.25f).setLightnessWeight(0.25f).setPopulationWeight(0.5f)
            .setExclusive(true)
            .build();

    /** Muted, populous dark colour. */
    public static final Target DARK_BACKGROUND = new Target.Builder()
            .setMinimumSaturation(0f).setTargetSaturation(0.2f).setMaximumSaturation(0.35f)
            .setMinimumLightness(0.05f).setTargetLightness(0.2f).setMaximumLightness(0.4f)
            .setSaturationWeight(0.25f).setLightnessWeight(0.25f).setPopulationWeight(0.5f)
            .setExclusive(true)
            .build();

    /** Very light colour for text on dark surfaces; it may share a colour with other targets. */
    public static final Target TEXT = new Target.Builder()
            .setMinimumSaturation(0f).setTargetSaturation(0.1f).setMaximumSaturation(0.5f)
            .setMinimumLightness(0.8f).setTargetLightness(0.95f).setMaximumLightness(1f)
            .setSaturationWeight(0.125f).setLightnessWeight(0.625f).setPopulationWeight(0.25f)
            .setExclusive(false)
            .build();

    /** Very dark colour for text on light surfaces; it may share a colour with other targets. */
    public static final Target DARK_TEXT = new Target.Builder()
            .setMinimumSaturation(0f).setTargetSaturation(0.1f).setMaximumSaturation(0.5f)
            .setMinimumLightness(0f).setTargetLightness(0.05f).setMaximumLightness(0.2f)
            .setSaturationWeight(0.125f).setLightnessWeight(0.625f).setPopulationWeight(0.25f)
            .setExclusive(false)
            .build();

    /**
     * Private and empty: the class only holds its static targets and is never instantiated.
     */
    private PaletteSwatches() {
    }
}
