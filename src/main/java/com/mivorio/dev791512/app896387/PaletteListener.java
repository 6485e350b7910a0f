/*
 * Callbacks that receive a generated Palette, either alone or with a view and id.
 */
package com.mivorio.dev791512.app896387;

import android.support.v7.graphics.Palette;
import android.view.View;

public interface PaletteListener {
    void onPaletteReady(Palette palette, View targetView, int id);
    void onPaletteReady(Palette palette);
}
