/*
 * Converts dp and sp with the application's display metrics, read fresh on each call. screenWidth
 * and screenHeight give what initScreenInfo stored, or the application's metrics while they are
 * still 0.
 */
package com.torvenia.zjs.utils

import android.app.Activity
import android.util.DisplayMetrics
import com.torvenia.common.utils.BaseApp

/**
 * dp and sp in pixels of the application's display; the screen size as OriginActivity measured it.
 */
object DensityUtils {
    private val metrics: DisplayMetrics get() = BaseApp.INSTANCE.resources.displayMetrics

    @JvmStatic
    var screenWidth: Int = 0
        get() = if (field > 0) field else metrics.widthPixels

    @JvmStatic
    var screenHeight: Int = 0
        get() = if (field > 0) field else metrics.heightPixels

    @JvmStatic
    fun initScreenInfo(activity: Activity) {
        val dm = activity.resources.displayMetrics
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels
    }

    @JvmStatic
    fun dpToPx(dp: Float): Float = dp * metrics.density

    @JvmStatic
    fun dp2px(dp: Float): Float = dpToPx(dp)

    /**
     * Adding 0.5 rounds to the nearest pixel: 3 dp at density 2.625 is 7.875 + 0.5, so 8.
     */
    @JvmStatic
    fun dp2px(dp: Int): Int = (dp * metrics.density + 0.5f).toInt()

    @JvmStatic
    fun dip2px(dp: Int): Int = dp2px(dp)

    @JvmStatic
    fun spToPx(sp: Float): Float = sp * metrics.scaledDensity
}
