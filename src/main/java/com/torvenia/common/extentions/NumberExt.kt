/*
 * Counts below 10000 print as is; larger ones print in units of 10000 with one decimal, e.g. 12345
 * gives 1.2W.
 */
package com.torvenia.common.extentions

import java.text.DecimalFormat

fun formatCount(count: Int): String {
    if (count < 10000) {
        return count.toString()
    }
    val countW = count.toFloat() / 10000
    val decimalFormat = DecimalFormat(".0")
    val countWStr = decimalFormat.format(countW.toDouble())
    return countWStr + "W"
}
