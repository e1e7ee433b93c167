/*
 * The banner library calls displayImage for each picture; path goes to Glide as given, so any
 * model Glide loads works.
 */
package com.torvenia.zjs.utils

import android.content.Context
import android.widget.ImageView
import com.banner.loader.ImageLoader
import com.bumptech.glide.Glide

/** Loads a banner's pictures with Glide. */
class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
