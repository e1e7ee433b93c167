/*
 * Sizes an image view once a bitmap has loaded, then loads content.imageUrl into it. A bitmap
 * wider than maxWidth makes the view match its parent; otherwise the view takes the bitmap's pixel
 * width.
 */
package com.torvenia.zjs.ui.adapter

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.model.Element
import com.torvenia.zjs.utils.Utils

internal class NewsAdapterElementHotNewsResourceTarget(private val maxWidth: Int, private val params: ViewGroup.LayoutParams, private val content: Element.ElementContent, private val titleImageView: ImageView, internal val adapter: NewsAdapter, private val holder: BaseViewHolder) : SimpleTarget<Bitmap>() {

     override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // With maxWidth 600, a 800-pixel bitmap gives MATCH_PARENT, and a 400-pixel bitmap gives
        // width 400.
        if (resource.width > maxWidth) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            params.width = resource.width
        }
        // The caller's params object is changed in place and then reassigned, so the view picks up
        // the new width.
        titleImageView.layoutParams = params

        // post queues the load on the view's message queue, so it runs after this callback returns
        // and the layout change has been requested.
        titleImageView.post {
            Glide.with(adapter.adapterContext)
                    .load(content.imageUrl)
                    .apply(Utils.defaultOptions)
                    .into(titleImageView)
        }
    }
}
