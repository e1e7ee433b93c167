/*
 * Overrides the Matisse picker's Glide engine so that media loads through Glide with explicit
 * options. Thumbnails decode as bitmaps, are center-cropped to a resize-by-resize square and reuse
 * the placeholder on error; full images load at high priority, capped at maxWidth by maxHeight.
 */
package com.torvenia.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.impl.GlideEngine;

public class CustomGlideEngine extends GlideEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(placeholder)
                .centerCrop()
                .override(resize, resize);
        Glide.with(context).asBitmap().load(uri).apply(options).into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(placeholder)
                .centerCrop()
                .override(resize, resize);
        // asBitmap decodes a single still frame, so GIF thumbnails do not animate.
        Glide.with(context).asBitmap().load(uri).apply(options).into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int maxWidth, int maxHeight, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .override(maxWidth, maxHeight);
        // asGif keeps the animation, decoding frames no larger than the given bounds.
        Glide.with(context).asGif().load(uri).apply(options).into(imageView);
    }

    @Override
    public void loadImage(Context context, int maxWidth, int maxHeight, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .override(maxWidth, maxHeight);
        // With neither asBitmap nor asGif, Glide chooses the decoder from the content, so an
        // animated source can still animate here.
        Glide.with(context).load(uri).apply(options).into(imageView);
    }
}
