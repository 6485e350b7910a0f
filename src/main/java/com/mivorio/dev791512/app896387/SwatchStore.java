package com.mivorio.dev791512.app896387;

import android.support.v7.graphics.Palette;

// Simple interface for stashing palettes by id
public interface SwatchStore {
    /**
     * Palettes are stored and fetched by an integer id.
     */
    void setSwatch(int id, Palette swatch);
    Palette getSwatch(int id);
}
