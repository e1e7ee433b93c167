/*
 * Converts dp and sp to pixels with the context's or the system's display metrics, adding 0.5
 * before truncating. The View and alias forms call the Context ones.
 */
@file:JvmName("DimenUtilKt")

package com.torvenia.common.utils

import android.content.Context
import android.content.res.Resources
import android.view.View

fun Context.dp(dp: Int): Int {
    val scale = resources.displayMetrics.density
    // For example, at density 2.75, 10 dp gives 27.5 + 0.5, truncated to 28 px.
    return (dp * scale + 0.5f).toInt()
}


fun Context.sp(sp : Int) : Int {
    val scale = resources.displayMetrics.scaledDensity
    return (sp * scale + 0.5f).toInt()
}

fun Context.dp(dp : Float) : Int {
    val scale = resources.displayMetrics.density
    return (dp * scale + 0.5f).toInt()
}

fun View.sp(sp : Int) = context.sp(sp)

fun View.dp(dp : Int) = context.dp(dp)

/**
 * Uses system metrics, not a context's.
 */
fun Int.dp(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun Context.dpToPx(dp: Int) = dp(dp)

fun Context.dp2px(dp: Int) = dp(dp)
