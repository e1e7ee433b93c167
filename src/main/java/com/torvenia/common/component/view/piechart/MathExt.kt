package com.torvenia.common.component.view.piechart

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.PI

/**
 * Returns a Double, since PI is a Double.
 */
fun Float.toRadians() = this * (PI / 180)

/**
 * Rounds with DecimalFormat's default half-even mode.
 */
fun Float.roundToOneDecimal(): Float {
    // Fixed symbols so the formatted text always parses back with '.' as decimal separator
    val f = DecimalFormat("####.0", DecimalFormatSymbols(Locale.US))
    return f.format(this).toFloat()
}

fun Float.toPercentString() = this.toString() + "%"
