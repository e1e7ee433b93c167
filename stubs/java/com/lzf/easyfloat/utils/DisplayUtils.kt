// Stand-in for EasyFloat (com.lzf.easyfloat), not served by the registry: the screen's sizes.
package com.lzf.easyfloat.utils

import android.content.Context

object DisplayUtils {
    /** The screen's height without the navigation bar, in pixels. */
    @JvmStatic
    fun rejectedNavHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
