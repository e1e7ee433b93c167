/*
 * When run, loads uri into imageView with Glide using a center-crop transform; imageView must be
 * assigned first.
 */
package com.torvenia.zjs.ugc.ui.video

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * 用Glide将uri加载到imageView
 */
class GalleryThumbnailLoader : Runnable {
  var uri: Uri? = null
  lateinit var imageView: ImageView
  override fun run() {
    Glide.with(imageView)
        .load(uri)

        .apply(RequestOptions.centerCropTransform())
        .into(imageView)

  }
}
