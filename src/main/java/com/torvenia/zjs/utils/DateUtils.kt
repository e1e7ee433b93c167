package com.torvenia.zjs.utils

import com.torvenia.common.utils.DateFormatUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Dates in the app's patterns. Times are epoch milliseconds.
 */
object DateUtils {
    @JvmStatic
    @JvmOverloads
    fun format(pattern: String, millis: Long = System.currentTimeMillis()): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(millis)

    @JvmStatic
    fun formatDate(pattern: String, millis: Long): String = format(pattern, millis)

    /** The day of the week of today, as 星期一 ... 星期日. */
    @JvmStatic
    fun getWeek(): String = format("EEEE")

    @JvmStatic
    fun string2Calendar(date: String, pattern: String): Calendar = Calendar.getInstance().apply {
        time = SimpleDateFormat(pattern, Locale.CHINA).parse(date)!!
    }

    /** The time passed, in seconds (the camera's recording time), as mm:ss. */
    @JvmStatic
    fun getLengthPass(seconds: Long): String = DateFormatUtils.formatTime(seconds)
}
