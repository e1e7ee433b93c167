/*
 * Data-binding adapter that loads an event's cover into an ImageView with Glide after a 50 ms
 * delay. It uses the default album header as the placeholder and the error image, and skips the
 * load once the view's Activity is destroyed.
 */
@file:JvmName("FMDataBindingAdapterKt")

package org.fenlaro.mobile.lib.fm.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import org.fenlaro.mobile.lib.fm.R
import org.fenlaro.mobile.lib.fm.model.bean.EventInfo

@BindingAdapter("bind:eventCover")
fun loadEventCover(view: ImageView, eventInfo: EventInfo?) {
    val options = RequestOptions()
        .placeholder(R.drawable.fm_album_header_default)
        .error(R.drawable.fm_album_header_default)
    // A null eventInfo loads nothing and leaves the view's current image.
    eventInfo?.let {
        view.postDelayed({
            if (view.context.isDestroyedActivity()) return@postDelayed
            Glide.with(view.context).also {
                it.load(eventInfo.coverImage)
                    .apply(options)
                    .into(view)
            }
        }, 50)
    }
}

private fun Context.isDestroyedActivity(): Boolean {
    var ctx: Context? = this
    // Unwraps ContextWrapper layers until it reaches an Activity, and any other context counts as
    // not destroyed.
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx.isDestroyed
        ctx = ctx.baseContext
    }
    return false
}
