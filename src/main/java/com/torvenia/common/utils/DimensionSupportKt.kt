/*
 * Converts dp to pixels with system display metrics and roundToInt rounding.
 */
package com.torvenia.common.utils

import android.content.res.Resources
import kotlin.math.roundToInt

fun dpToPx(dp: Int): Int {
    return (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
