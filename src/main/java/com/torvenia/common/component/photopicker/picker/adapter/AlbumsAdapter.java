/*
 * Cursor adapter that shows each album row of a cursor as an item_album view with name, item count
 * and cover thumbnail. CursorAdapter calls newView to inflate a row and bindView to fill it;
 * bindView reads the current row with Album.valueOf and has loadCover load the cover through
 * Glide.
 */
package com.torvenia.common.component.photopicker.picker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torvenia.common.R;
import com.torvenia.common.utils.DimenUtilKt;
import com.zhihu.matisse.internal.entity.Album;

public class AlbumsAdapter extends CursorAdapter {

    public AlbumsAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Album album = Album.valueOf(cursor);

        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(album.getDisplayName(context));

        TextView tvCount = view.findViewById(R.id.tv_count);
        // Prefixing "" turns the count into a String, so the setText(int resId) overload, which
        // would treat the count as a resource id, is not chosen.
        tvCount.setText("" + album.getCount());

        // The cover is requested at 40 dp converted to pixels, with the loading drawable shown
        // until it arrives.
        loadCover(context, DimenUtilKt.dpToPx(context, 40),
                ContextCompat.getDrawable(context, R.drawable.ic_ios_loading),
                (ImageView) view.findViewById(R.id.iv_cover), album.getCoverUri());
    }

    public final void loadCover(Context context, int size, Drawable placeholder, ImageView imageView, Uri uri) {

        // Decodes as a bitmap, scaled and center-cropped to a size-by-size square.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(size, size)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing parent with attachToRoot false keeps the row's layout params and leaves
        // attaching it to the list.
        return LayoutInflater.from(context)
                .inflate(R.layout.item_album, parent, false);
    }
}
