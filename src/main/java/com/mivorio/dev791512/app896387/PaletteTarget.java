/*
 * Glide target that hands a loaded Palette to a PaletteListener through its single-argument
 * onPaletteReady. getSize always reports SIZE_ORIGINAL for both sides, so the size callback fires
 * at once and Glide loads the source at its full size.
 */
package com.mivorio.dev791512.app896387;

import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

// PaletteTarget hands the loaded palette to a listener.
public final class PaletteTarget extends BaseTarget<Palette> {
    private final int width;
    private final int height;

    /**
     * Package-private and not final, so it can be swapped after construction; when null, loaded
     * palettes are dropped.
     */
    PaletteListener listener;

    public PaletteTarget(PaletteListener listener) {
        // SIZE_ORIGINAL passes the size check, and the load uses the source's full size.
        width = SIZE_ORIGINAL;
        height = SIZE_ORIGINAL;

        this.listener = listener;
    }

    @Override
    public final void onResourceReady(Palette palette, GlideAnimation<? super Palette> animation) {
        if (listener != null) {
            listener.onPaletteReady(palette);
        }
    }

    @Override
    public final void onLoadCleared(Drawable errorDrawable) {
        super.onLoadCleared(errorDrawable);
    }

    /**
     * Failures and clears go only to BaseTarget; the listener is never told a load failed.
     */
    @Override
    public final void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public final void getSize(SizeReadyCallback cb) {
        // With both dimensions fixed at SIZE_ORIGINAL in the constructor, this check passes, so
        // the exception is not reached.
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL,"

                    + " but given width: " + width + " and height: " + height

                    + ", either provide dimensions in the constructor or call override()");
        }

        cb.onSizeReady(width, height);
    }

}
