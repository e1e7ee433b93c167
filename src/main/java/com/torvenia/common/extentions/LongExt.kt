/*
 * Formats millisecond timestamps as underscore-separated date strings and second counts as mm:ss
 * or HH:mm:ss, e.g. 3725 gives 01:02:05 and 125 gives 02:05.
 */
@file:JvmName("LongExt")

package com.torvenia.common.extentions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Long.formatTimestamp(): String = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.getDefault()).format(Date(this))

fun Long.formatDuration(): String {
    val builder = StringBuilder()

    var minute = this / 60

    var second = this % 60

    // Hours appear only above 3600, and then minutes are taken from the remainder after whole
    // hours.
    if (this > 3600) {
        val hour = this / 3600
        if (hour < 10) {
            builder.append("0")
        }
        builder.append(hour)
        builder.append(":")

        minute = this % 3600 / 60
    }

    if (minute < 10) {
        builder.append("0")
    }

    builder.append(minute)
    builder.append(":")

    if (second < 10) {
        builder.append("0")
    }
    builder.append(second)
    return builder.toString()
}

/**
 * Integer division, so 1999 ms gives 1.
 */
fun Long.toSeconds() = this / 1000

fun Long.toTimestamp() = toSeconds()
