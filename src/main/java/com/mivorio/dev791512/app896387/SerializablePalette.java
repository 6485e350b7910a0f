package com.mivorio.dev791512.app896387;

import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
        swatchLookup.put(swatchKey(Target.VIBRANT), Target.VIBRANT);
        swatchLookup.put(swatchKey(Target.LIGHT_VIBRANT), Target.LIGHT_VIBRANT);
        swatchLookup.put(swatchKey(Target.DARK_VIBRANT), Target.DARK_VIBRANT);
        swatchLookup.put(swatchKey(Target.MUTED), Target.MUTED);
        swatchLookup.put(swatchKey(Target.DARK_MUTED), Target.DARK_MUTED);
        swatchLookup.put(swatchKey(Target.LIGHT_MUTED), Target.LIGHT_MUTED);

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

    transient Palette palette;

    public SerializablePalette(Palette palette) {
        this.palette = palette;
    }

    private static String swatchKey(Target swatch) {
        // The field order is part of the key, so reordering it changes every key.
        // Palette's generate() divides a target's weights by their sum in place; every target in
        // swatchLookup has weights summing to exactly 1f (0.24f + 0.52f + 0.24f, and the app's
        // dyadic ones), so that division leaves them, and this key, unchanged.
        return swatch.isExclusive() + "_" + swatch.getPopulationWeight() + "_" +
                swatch.getLightnessWeight() + "_" + swatch.getMinimumLightness() + "_" +
                swatch.getTargetLightness() + "_" + swatch.getMaximumLightness() + "_" +
                swatch.getSaturationWeight() + "_" + swatch.getMinimumSaturation() + "_" +
                swatch.getTargetSaturation() + "_" + swatch.getMaximumSaturation();
    }

    // Palette is not Serializable: write its swatches (rgb, population) and its targets by key.
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        List<Palette.Swatch> swatches = palette.getSwatches();
        out.writeInt(swatches.size());
        for (Palette.Swatch swatch : swatches) {
            out.writeInt(swatch.getRgb());
            out.writeInt(swatch.getPopulation());
        }
        List<Target> targets = palette.getTargets();
        out.writeInt(targets.size());
        for (Target target : targets) {
            out.writeUTF(swatchKey(target));
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int swatchCount = in.readInt();
        List<Palette.Swatch> swatches = new ArrayList<>(swatchCount);
        for (int i = 0; i < swatchCount; i++) {
            int rgb = in.readInt();
            swatches.add(new Palette.Swatch(rgb, in.readInt()));
        }
        Palette.Builder builder = new Palette.Builder(swatches).clearTargets();
        int targetCount = in.readInt();
        for (int i = 0; i < targetCount; i++) {
            builder.addTarget(swatchLookup.get(in.readUTF()));
        }
        palette = builder.generate();
    }
}
