/*
 * Formats second counts as text. formatDuration picks its form from the largest nonzero unit,
 * while the format and formatTime overloads all lead to one mm:ss formatter.
 */
package com.torvenia.common.utils

object DateFormatUtils {
    object MemoryConstants {
        @Retention(AnnotationRetention.SOURCE)
        annotation class Unit
    }

   // 将秒数格式化为时长
    fun formatDuration(duration: Long): String {

        var time = ""
        // For example, 90061 s is 1 day, 1 hour, 1 minute and 1 second, giving "1天1小时1分1秒" with no
        // zero padding.
        val day = duration / (60 * 60 * 24)
        val hour = (duration / (60 * 60)) % 24
        val minute = (duration / 60) % 60
        val second = duration % 60
        if (day > 0) {
            time =
                "$day" + "天" + hour + "小时" + minute + "分" + second + "秒"
        } else if (hour > 0) {
            // For example, 3725 s gives "01:02:05".
            time = if (hour < 10) "0$hour" else "$hour"
            time += ":" + if (minute < 10) "0$minute" else "$minute"
            time += ":" + if (second < 10) "0$second" else "$second"
            time += ""
        } else if (minute > 0) {
            time = if (minute < 10) "0$minute" else "$minute"
            time += ":" + if (second < 10) "0$second" else "$second"
            time += ""
        } else {
            // Under a minute, 7 gives "00:07".
            time =
                "00:" + if (second < 10) "0$second" else "$second"
        }
        return time
    }

    /** Seconds as "mm:ss", e.g. 65 gives "01:05". */
    fun format(seconds: Long): String = String.format("%02d:%02d", seconds / 60, seconds % 60)

    /**
     * Minutes are not wrapped into hours, so 3725 gives "62:05".
     */
    fun format(seconds: Int): String = format(seconds.toLong())

    /** Seconds as "mm:ss": the FM player's positions and lengths are in seconds. */
    fun formatTime(seconds: Long): String = format(seconds)

    fun formatTime(seconds: Int): String = formatTime(seconds.toLong())

    fun toFmMinSecDateFormat(seconds: Long): String = formatTime(seconds)
}
