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
    public void a(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .b(placeholder)
                .a(placeholder)
                .b()
                .b(resize, resize);
        Glide.e(context).a().a(uri).a(options).a(imageView);
    }

    @Override
    public void b(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .b(placeholder)
                .a(placeholder)
                .b()
                .b(resize, resize);
        Glide.e(context).a().a(uri).a(options).a(imageView);
    }

    @Override
    public void a(Context context, int maxWidth, int maxHeight, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .a(Priority.HIGH)
                .b(maxWidth, maxHeight);
        Glide.e(context).c().a(uri).a(options).a(imageView);
    }

    @Override
    public void b(Context context, int maxWidth, int maxHeight, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .a(Priority.HIGH)
                .b(maxWidth, maxHeight);
        Glide.e(context).a(uri).a(options).a(imageView);
    }
}
