/*
 * Turns each feed-entry cursor row into an EntryModel for display, and sends item clicks and long
 * clicks back to listeners passed to the constructor, along with the cursor at that adapter
 * position. buildRow reads the title, summary and pubdate columns, plus media_link and thumb when
 * showMedia is set. The pubdate string also serves as the Glide cache signature for both images,
 * so a changed date makes Glide load them again. Diffs between an old and a new cursor go through
 * CursorDiffCallback.
 */
package com.mivorio.dev791512.app896387;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.util.DiffUtil;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.signature.StringSignature;

import java.util.Date;

public final class PaletteCursorAdapter extends BaseCursorAdapter implements ItemClickListener, ItemLongClickListener {
    /** Transparent drawable shown in place of images embedded in titles. */
    protected static ColorDrawable placeholder = new ColorDrawable(Color.TRANSPARENT);

    /**
     * Resolves every image in the title HTML to the placeholder.
     */
    static Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public final Drawable getDrawable(String source) {
            return placeholder;
        }
    };

    /**
     * Either listener may be null; the click handlers check for null before calling it.
     */
    private CursorClickListener clickListener;
    private CursorLongClickListener longClickListener;

    /**
     * When false, buildRow never reads the media columns and both image URLs stay null.
     */
    protected boolean showMedia;
    protected boolean enabled;
    protected boolean useMediaLink;
    private int fallbackIcon;
    private int accentColor;

    /**
     * A null or empty pubdate maps to Glide's shared empty signature, so images for such rows are
     * cached without a date key.
     */
    private static Key signatureFor(String signature) {
        if (signature != null && !signature.equals("")) {
            return new StringSignature(signature);
        } else {
            return EmptySignature.obtain();
        }
    }

    public PaletteCursorAdapter(Context context, CursorClickListener clickListener,
                                CursorLongClickListener longClickListener, int rowLayoutId,
                                boolean showMedia, String displayStyle) {
        // initialize() runs before any field below is set, so it cannot rely on the listeners,
        // showMedia or colours.
        super(new RowStyle(rowLayoutId), false, displayStyle);

        initialize();

        this.clickListener = clickListener;
        this.longClickListener = longClickListener;

        this.showMedia = showMedia;
        enabled = false;

        // The theme's colorPrimary is the default accent; buildRow uses it unless
        // ColorOverride.color is non-zero.
        this.accentColor = ThemeUtils.getThemeColor(context, R.attr.colorPrimary);
        this.fallbackIcon = R.drawable.ic_rss_feed_black_48dp;
    }

    @Override
    protected final DiffUtil.DiffResult computeDiff(Cursor oldCursor, Cursor newCursor, int oldItemPosition, int newItemPosition) {
        // Passing false turns off DiffUtil move detection, so a moved row shows up as a removal
        // plus an insertion.
        return DiffUtil.calculateDiff(
                new CursorDiffCallback(oldCursor, newCursor, oldItemPosition, newItemPosition),
                false
        );
    }

    public interface CursorClickListener {
        void onCursorItemClick(Cursor cursor, int position);
    }

    public interface CursorLongClickListener {
        void onCursorItemLongClick(Cursor cursor, int position);
    }

    @Override
    public final EntryModel buildRow(Context context, Cursor cursor, int position) {
        // A null cursor gives a null model rather than an exception.
        if (cursor == null) {
            return null;
        }

        String thumbImage = null, coverImage = null;
        String writtenDate;

        if (showMedia) {
            // Get the cover image from the "media_link" attribute
            coverImage = cursor.getString(cursor.getColumnIndexOrThrow("media_link"));

            // Only with useMediaLink set and a non-empty media_link does the thumbnail reuse the
            // cover URL; otherwise it comes from the thumb column, which may itself be null.
            if (useMediaLink && coverImage != null && !coverImage.equals("")) {
                thumbImage = coverImage;
            } else {
                thumbImage = cursor.getString(
                        cursor.getColumnIndexOrThrow("thumb"));
            }
        }

        // If the thumbnail and the media fail, then we need to use the fallback icon
        // as the final image.
        int thumbIcon = fallbackIcon, coverIcon = fallbackIcon;

        // Every <img> in the title resolves to the transparent placeholder, so embedded images
        // take no visible space; the null tag handler leaves unknown tags unhandled.
        Spanned title = Html.fromHtml(cursor.getString(
                cursor.getColumnIndexOrThrow("title")),
                imageGetter,
                null);

        String summary = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
        if (summary != null) {
            // The summary is compared with the title's plain text, so a summary equal to the title
            // with its markup stripped is hidden. A summary of only spaces, such as "   ", is not
            // null-ed here; stripping turns it into "".
            if (summary.equals(title.toString()) || summary.equals("")) {
                summary = null;
            } else {
                // Strip leading whitespace
                summary = summary.replaceAll("^\\s+", "");
            }
        }

        writtenDate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
        Date publishedDate = null;

        // DateParser is called only on a non-empty pubdate; otherwise publishedDate stays null.
        if (writtenDate != null && !writtenDate.equals("")) {
            publishedDate = DateParser.parse(writtenDate);
        }

        return new EntryModel.EntryBuilder()
                .title(title)
                .summary(summary)
                .pubDate(publishedDate)
                .thumbnail(thumbImage, signatureFor(writtenDate), thumbIcon)
                .image(coverImage, signatureFor(writtenDate), coverIcon)
                .displayStyle(displayStyle)
                .textStyle(textStyle)
                .layoutId(layoutConfig.layoutId)
                .context(context)
                .position(position)
                .clickListener(this)
                .longClickListener(this)
                .accentColor(ColorOverride.color == 0 ? accentColor : ColorOverride.color)
                .build();
    }

    @Override
    public final boolean onItemLongClick(View v, EntryHolder holder) {
        final int position = holder.getAdapterPosition();
        // The cursor is looked up before the listener check, so this lookup runs even when no
        // listener is set.
        final Cursor cursor = getCursorAt(position);

        // Returns true only when a listener handled the long click; false lets the event go on to
        // other handlers.
        if (longClickListener != null) {
            longClickListener.onCursorItemLongClick(cursor, position);
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(View v, EntryHolder holder) {
        final int position = holder.getAdapterPosition();
        final Cursor cursor = getCursorAt(position);

        if (clickListener != null) {
            clickListener.onCursorItemClick(cursor, position);
        }
    }

}
