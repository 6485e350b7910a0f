/*
 * Stores a Glide Palette resource by wrapping it in SerializablePalette and writing it to Glide's
 * output stream with Java object serialization. encode casts the untyped data to
 * Resource<Palette>, and getId gives the class's simple name as the encoder identity.
 */
package com.mivorio.dev791512.app896387;

import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Glide {@link Encoder} that writes palette resources as {@link SerializablePalette} objects.
 */
public class PaletteEncoder implements Encoder {
    private static boolean writePalette(Resource<Palette> data, OutputStream os) {
        final SerializablePalette serializablePalette = new SerializablePalette(data.get());
        try {
            ObjectOutputStream out = new ObjectOutputStream(os);
            out.writeObject(serializablePalette);
            out.flush();
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public final boolean encode(Object data, OutputStream os) {
        return writePalette((Resource<Palette>) data, os);
    }

    @Override
    public final String getId() {
        return PaletteEncoder.class.getSimpleName();
    }
}
