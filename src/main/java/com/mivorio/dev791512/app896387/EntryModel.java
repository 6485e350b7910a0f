/*
 * Carries everything ItemBindingUtilsImpl needs to draw and wire one row: the styled title,
 * summary, date, two image choices each with URL, Glide cache key and fallback icon, layout and
 * text style, accent colour, and the listeners. All fields are final and set only from an
 * EntryBuilder, so a model does not change after build.
 */
package com.mivorio.dev791512.app896387;

import android.content.Context;
import android.text.Spanned;

import com.bumptech.glide.load.Key;

import java.util.Date;

/**
 * One entry as a row shows it. Built with EntryBuilder.
 */
public final class EntryModel {
    final Spanned title;
    final String summary;
    final Date pubDate;
    final String thumbnailUrl;
    /**
     * Passed to Glide's signature; a different key makes Glide load the image again instead of
     * using its cached copy for the same URL.
     */
    final Key thumbnailSignature;
    /**
     * A drawable resource id, shown while loading, on failure and when the URL is null or empty.
     */
    final int thumbnailIcon;
    final String imageUrl;
    final Key imageSignature;
    final int imageIcon;
    /**
     * Width to height as "w:h", e.g. "16:9"; the binder sizes the thumbnail from it.
     */
    final String displayStyle;
    /**
     * A Typeface style constant such as Typeface.BOLD, given to setTypeface.
     */
    final int textStyle;
    final int layoutId;
    final Context context;
    final int position;
    final ItemClickListener clickListener;
    final ItemLongClickListener longClickListener;
    /**
     * A colour int used for the date text.
     */
    final int accentColor;

    private EntryModel(EntryBuilder builder) {
        title = builder.title;
        summary = builder.summary;
        pubDate = builder.pubDate;
        thumbnailUrl = builder.thumbnailUrl;
        thumbnailSignature = builder.thumbnailSignature;
        thumbnailIcon = builder.thumbnailIcon;
        imageUrl = builder.imageUrl;
        imageSignature = builder.imageSignature;
        imageIcon = builder.imageIcon;
        displayStyle = builder.displayStyle;
        textStyle = builder.textStyle;
        layoutId = builder.layoutId;
        context = builder.context;
        position = builder.position;
        clickListener = builder.clickListener;
        longClickListener = builder.longClickListener;
        accentColor = builder.accentColor;
    }

    /**
     * Setters return the builder so calls chain; calling one twice keeps the last value, and a
     * field never set keeps null or 0.
     */
    public static final class EntryBuilder {
        private Spanned title;
        private String summary;
        private Date pubDate;
        private String thumbnailUrl;
        private Key thumbnailSignature;
        private int thumbnailIcon;
        private String imageUrl;
        private Key imageSignature;
        private int imageIcon;
        private String displayStyle;
        private int textStyle;
        private int layoutId;
        private Context context;
        private int position;
        private ItemClickListener clickListener;
        private ItemLongClickListener longClickListener;
        private int accentColor;

        public EntryBuilder title(Spanned title) { this.title = title; return this; }
        public EntryBuilder summary(String summary) { this.summary = summary; return this; }
        public EntryBuilder pubDate(Date pubDate) { this.pubDate = pubDate; return this; }

        /**
         * The small image: its URL (null for none), the cache signature and the fallback icon.
         */
        public EntryBuilder thumbnail(String url, Key signature, int fallbackIcon) {
            thumbnailUrl = url;
            thumbnailSignature = signature;
            thumbnailIcon = fallbackIcon;
            return this;
        }

        /**
         * The cover image, given like the thumbnail.
         */
        public EntryBuilder image(String url, Key signature, int fallbackIcon) {
            imageUrl = url;
            imageSignature = signature;
            imageIcon = fallbackIcon;
            return this;
        }

        public EntryBuilder displayStyle(String displayStyle) { this.displayStyle = displayStyle; return this; }
        public EntryBuilder textStyle(int textStyle) { this.textStyle = textStyle; return this; }
        public EntryBuilder layoutId(int layoutId) { this.layoutId = layoutId; return this; }
        public EntryBuilder context(Context context) { this.context = context; return this; }
        public EntryBuilder position(int position) { this.position = position; return this; }
        public EntryBuilder clickListener(ItemClickListener listener) { clickListener = listener; return this; }
        public EntryBuilder longClickListener(ItemLongClickListener listener) { longClickListener = listener; return this; }
        public EntryBuilder accentColor(int accentColor) { this.accentColor = accentColor; return this; }

        /**
         * Copies the current values, so later changes to the builder leave models already built as
         * they are; referenced objects such as the title are shared, not copied.
         */
        public EntryModel build() {
            return new EntryModel(this);
        }
    }
}
