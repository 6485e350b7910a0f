/*
 * Robolectric tests for the palette classes used with Glide. One test draws eight colour blocks on
 * a grey ground and generates a Palette with the app's eight PaletteSwatches targets. It writes
 * the palette through PaletteEncoder, reads it back as a SerializablePalette, and checks that
 * swatches, targets and per-target swatches survive. The other test checks that PaletteTarget
 * passes a ready palette to the listener's one-argument callback, tolerates a null listener and
 * asks Glide for the original size.
 */
package com.mivorio.dev791512.app896387;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;
import android.view.View;

import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.request.target.SizeReadyCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaletteTest {

    @Test
    public void paletteEncoderRoundTripKeepsSwatchesAndTargets() throws Exception {
        // A 40 by 40 bitmap holds a 4 by 2 grid of 10-pixel blocks, which leaves the bottom 20
        // rows in the grey ground colour.
        int size = 40;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(120, 130, 140));
        int[] colors = {
                Color.rgb(230, 30, 40), Color.rgb(250, 170, 180), Color.rgb(90, 10, 20),
                Color.rgb(40, 60, 200), Color.rgb(200, 210, 190), Color.rgb(30, 40, 35),
                Color.rgb(240, 240, 245), Color.rgb(20, 15, 18)
        };
        int block = 10;
        for (int i = 0; i < colors.length; i++) {
            int[] pixels = new int[block * block];
            Arrays.fill(pixels, colors[i]);
            // Block i goes to column i % 4 and row i / 4, e.g. i = 5 is drawn at x 10, y 10; the
            // stride is 10 because the pixel array is one block wide.
            bitmap.setPixels(pixels, 0, block, (i % 4) * block, (i / 4) * block, block, block);
        }

        Palette original = Palette.from(bitmap)
                .addTarget(PaletteSwatches.ACCENT)
                .addTarget(PaletteSwatches.LIGHT_ACCENT)
                .addTarget(PaletteSwatches.DARK_ACCENT)
                .addTarget(PaletteSwatches.BACKGROUND)
                .addTarget(PaletteSwatches.LIGHT_BACKGROUND)
                .addTarget(PaletteSwatches.DARK_BACKGROUND)
                .addTarget(PaletteSwatches.TEXT)
                .addTarget(PaletteSwatches.DARK_TEXT)
                .generate();
        assertFalse(original.getSwatches().isEmpty());
        // Fourteen targets are the six the Palette builder adds by default plus the eight added
        // here, so none of the eight may equal a default one.
        assertEquals(14, original.getTargets().size());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        assertTrue(new PaletteEncoder().encode(new SimpleResource<>(original), bytes));

        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // The encoder writes a SerializablePalette object, so plain Java deserialization reads it
        // back and the palette field is taken from it.
        Palette copy = ((SerializablePalette) in.readObject()).palette;
        assertNotNull(copy);

        // Swatch.equals compares rgb and population.
        assertEquals(original.getSwatches(), copy.getSwatches());
        // Targets are copied into lists so that order and content are compared by list equality,
        // whatever collection type getTargets returns.
        assertEquals(new ArrayList<>(original.getTargets()), new ArrayList<>(copy.getTargets()));
        for (Target target : original.getTargets()) {
            assertEquals(original.getSwatchForTarget(target), copy.getSwatchForTarget(target));
        }
    }

    @Test
    public void paletteTargetDeliversPaletteAndOriginalSize() {
        Palette palette = Palette.from(Arrays.asList(new Palette.Swatch(Color.rgb(200, 40, 40), 10)));
        final List<Palette> received = new ArrayList<>();
        PaletteTarget target = new PaletteTarget(new PaletteListener() {
            @Override
            public void onPaletteReady(Palette p, View targetView, int id) {
                throw new AssertionError("PaletteTarget calls only the one-argument form");
            }

            @Override
            public void onPaletteReady(Palette p) {
                received.add(p);
            }
        });

        // The second argument, Glide's transition, may be null here.
        target.onResourceReady(palette, null);
        assertEquals(1, received.size());
        assertSame(palette, received.get(0));

        // A null listener must be tolerated: this call passes only if it throws nothing.
        new PaletteTarget(null).onResourceReady(palette, null);

        final int[] size = new int[2];
        target.getSize(new SizeReadyCallback() {
            @Override
            public void onSizeReady(int width, int height) {
                size[0] = width;
                size[1] = height;
            }
        });
        // SIZE_ORIGINAL on both sides asks Glide to load at the source's own size.
        assertEquals(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, size[0]);
        assertEquals(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, size[1]);
    }
}
