/*
 * Writes every part of the model on every bind, empty cases included, because RecyclerView reuses
 * holders, and text, images or listeners from an earlier row would otherwise remain.
 */
package com.mivorio.dev791512.app896387;

import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;

/**
 * Binds an entry into a row: the title, the summary (hidden when there is none), the date in the
 * accent colour, and the image loaded by Glide, with the fallback icon when there is no image or
 * it fails to load. Taps and long presses go to the entry's listeners.
 */
public class ItemBindingUtilsImpl implements ItemBindingUtils {
    @Override
    public void bind(final EntryHolder holder, final EntryModel model) {
        holder.title.setText(model.title);
        // With a null typeface the default family is used in the given style.
        holder.title.setTypeface(null, model.textStyle);

        if (holder.summary != null) {
            holder.summary.setVisibility(model.summary == null ? View.GONE : View.VISIBLE);
            holder.summary.setText(model.summary);
        }

        if (holder.date != null) {
            // The medium date format follows the user's locale; a null date clears any text left
            // by a previous row.
            holder.date.setText(model.pubDate == null ? "" : DateFormat.getMediumDateFormat(model.context).format(model.pubDate));
            holder.date.setTextColor(model.accentColor);
        }

        if (holder.thumbnail != null) {
            // A fixed image width takes its height from the aspect ratio, e.g. "16:9".
            ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
            String[] ratio = model.displayStyle.split(":");
            // Only a fixed pixel width is scaled, since MATCH_PARENT and WRAP_CONTENT are
            // negative. Width 320 with 16:9 gives 320*9/16 = 180.
            if (params.width > 0 && ratio.length == 2) {
                params.height = params.width * Integer.parseInt(ratio[1]) / Integer.parseInt(ratio[0]);
            }

            // The thumbnail is preferred, then the cover image.
            String url = model.thumbnailUrl;
            Key signature = model.thumbnailSignature;
            int icon = model.thumbnailIcon;
            // An empty string counts as no URL, the same as null.
            if (url == null || url.equals("")) {
                url = model.imageUrl;
                signature = model.imageSignature;
                icon = model.imageIcon;
            }
            if (url == null || url.equals("")) {
                // Cancels any load still running for this recycled view, so it cannot replace the
                // icon when it finishes.
                Glide.clear(holder.thumbnail);
                holder.thumbnail.setImageResource(icon);
            } else {
                Glide.with(model.context).load(url).signature(signature).placeholder(icon).error(icon).into(holder.thumbnail);
            }
        }

        // The listeners capture this model and holder, so each rebind replaces them for the new
        // row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.clickListener.onItemClick(v, holder);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return model.longClickListener.onItemLongClick(v, holder);
            }
        });
    }
}
