/*
 * Screen and status-bar helpers. Sizes come from the default display's metrics, and the status-bar
 * height comes from the platform dimension resource. The window helpers set status-bar
 * transparency and icon colour by API level. Java sees them as ContextExtKt.
 */
@file:JvmName("ContextExtKt")

package com.torvenia.common.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import org.jetbrains.anko.windowManager

fun Context.getScreenSize(): String {
    // Width, then height, in pixels, for example "1080*2340".
    return "${getScreenWidth()}*${getScreenHeight()}"
}

fun Context.getStatusBarHeight(): Int {
    val resources: Resources = resources
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    // An id of 0 means the platform resource was not found, so the height is 0.
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else 0

}

fun Context.getScreenWidth(): Int {
    val outMetrics = DisplayMetrics()
    // With no default display the metrics keep their zero defaults, so the width is 0.
    windowManager.defaultDisplay?.getMetrics(outMetrics)
    return outMetrics.run {
        widthPixels
    }
}

fun Context.getScreenHeight(): Int {
    val outMetrics = DisplayMetrics()
    windowManager.defaultDisplay?.getMetrics(outMetrics)
    return outMetrics.run {
        heightPixels
    }
}

/**
 * 设置状态栏透明
 */
fun FragmentActivity.setStatusTransparent() {
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    val sdkInt: Int = Build.VERSION.SDK_INT
    // Lollipop and up get a transparent status bar with content laid out under it, and KitKat gets
    // only the translucent flag. Older releases only have fullscreen cleared.
    when {
        sdkInt >= Build.VERSION_CODES.LOLLIPOP -> {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            // Assigning this replaces every earlier systemUiVisibility bit.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        }
        sdkInt >= Build.VERSION_CODES.KITKAT -> {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }
}

/**
 * Android 6.0 以上状态栏字体设置
 * @param isDark : false为白色字体
 */
fun FragmentActivity.setDarkStatusIcon(isDark: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val decorView = window.decorView
        // Other visibility bits are kept and only the light-bar flags change. Below Android 6.0
        // nothing happens.
        var vis = decorView.systemUiVisibility
        if (isDark) {
            vis = vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            vis = vis or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        } else {
            vis = vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            vis = vis and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }
        decorView.systemUiVisibility = vis
    }
}
