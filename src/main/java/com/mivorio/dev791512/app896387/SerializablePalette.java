package com.mivorio.dev791512.app896387;

import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

// SerializablePalette wraps a Palette so that it can be written to the cache.
final class SerializablePalette implements Serializable {
    /**
     * Maps a string built from a target's fields back to that target. It is filled once, in the
     * static initializer.
     */
    private static final Map<String, Target> swatchLookup =
            new HashMap<>();

    static {
        // Targets whose fields are all equal produce the same key, and the later put replaces the
        // earlier one.
        swatchLookup.put(swatchKey(Target.b), Target.b);
        swatchLookup.put(swatchKey(Target.a), Target.a);
        swatchLookup.put(swatchKey(Target.c), Target.c);
        swatchLookup.put(swatchKey(Target.e), Target.e);
        swatchLookup.put(swatchKey(Target.f), Target.f);
        swatchLookup.put(swatchKey(Target.d), Target.d);

        // The app's own targets share this map with the built-in ones. Their fields must differ,
        // or they overwrite those entries.
        swatchLookup.put(swatchKey(PaletteSwatches.ACCENT), PaletteSwatches.ACCENT);
        swatchLookup.put(swatchKey(PaletteSwatches.LIGHT_ACCENT), PaletteSwatches.LIGHT_ACCENT);
        swatchLookup.put(swatchKey(PaletteSwatches.DARK_ACCENT), PaletteSwatches.DARK_ACCENT);
        swatchLookup.put(swatchKey(PaletteSwatches.BACKGROUND), PaletteSwatches.BACKGROUND);
        swatchLookup.put(swatchKey(PaletteSwatches.LIGHT_BACKGROUND), PaletteSwatches.LIGHT_BACKGROUND);
        swatchLookup.put(swatchKey(PaletteSwatches.DARK_BACKGROUND), PaletteSwatches.DARK_BACKGROUND);
        swatchLookup.put(swatchKey(PaletteSwatches.TEXT), PaletteSwatches.TEXT);
        swatchLookup.put(swatchKey(PaletteSwatches.DARK_TEXT), PaletteSwatches.DARK_TEXT);
    }

    Palette palette;

    public SerializablePalette(Palette palette) {
        this.palette = palette;
    }

    private static String swatchKey(Target swatch) {
        // The field order is part of the key, so reordering it changes every key.
        return swatch.j + "_" + swatch.i[2] + "_" + swatch.i[1] + "_" + swatch.h[0] + "_" +
                swatch.h[1] + "_" + swatch.h[2] + "_" + swatch.i[0] + "_" + swatch.g[0] + "_" +
                swatch.g[1] + "_" + swatch.g[2];
    }
}
