/*
 * Glide loads image URLs into ImageViews and banner pages, while the other adapters pass bound
 * values straight to the view's setters.
 */
package com.torvenia.common.utils.databinding

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.banner.Banner
import com.banner.listener.OnBannerListener
import com.banner.loader.ImageLoader
import com.bumptech.glide.Glide

/** The binding adapters the modules' layouts name (the binding classes call them as CommonDataBindingAdapterKt). */

@BindingAdapter("bind:imageUrl")
fun bindImageUrl(view: ImageView, url: String?) {
    // Glide ties the load to the view's host lifecycle, and a new load into the same view replaces
    // its earlier one.
    Glide.with(view).load(url).into(view)
}

@BindingAdapter("bind:selected")
fun bindViewSelected(view: View, selected: Boolean) {
    view.isSelected = selected
}

/** colorRes 0 keeps the default spinner colour. */
@BindingAdapter(value = ["bind:colorRes", "bind:refreshing", "bind:refreshListener"], requireAll = false)
fun bindRefreshLayout(layout: SwipeRefreshLayout, colorRes: Int, refreshing: Boolean, listener: SwipeRefreshLayout.OnRefreshListener?) {
    // Unset attributes arrive as defaults because requireAll is false: 0 colour, false refreshing,
    // null listener.
    if (colorRes != 0) {
        layout.setColorSchemeResources(colorRes)
    }
    layout.isRefreshing = refreshing
    // A null listener removes any listener set before.
    layout.setOnRefreshListener(listener)
}

@BindingAdapter(value = ["bind:bannerImages", "bind:bannerTitles", "bind:bannerListener"], requireAll = false)
fun bindBanner(banner: Banner, images: List<String>?, titles: List<String>?, listener: OnBannerListener?) {
    // Null lists become empty ones, so the banner always gets lists.
    banner.setImages(images ?: emptyList<String>())
    banner.setBannerTitles(titles ?: emptyList<String>())
    banner.setOnBannerListener(listener)
    // A new loader is set on each binding.
    banner.setImageLoader(object : ImageLoader() {
        override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
            Glide.with(context).load(path).into(imageView)
        }
    })
}
