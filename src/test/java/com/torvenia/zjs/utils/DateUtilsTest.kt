/*
 * Checks DateUtils' formatting and parsing. Timestamps built from a Calendar are formatted with
 * two patterns, a date string is parsed back into a Calendar, and a length in seconds is shown as
 * minutes and seconds.
 */
package com.torvenia.zjs.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

/** The message times and the birthday picker's dates. */
class DateUtilsTest {

    @Test
    fun datesFormatAndParseInTheirPatterns() {
        // The milliseconds keep their current value, but neither pattern shows them.
        val pushTime = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 8, 9, 10) }.timeInMillis
        assertEquals("2024-03-05 08:09:10", DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", pushTime))
        assertEquals("2024.03.05", DateUtils.format("yyyy.MM.dd", pushTime))
        val birthday = DateUtils.string2Calendar("1990-12-31", "yyyy-MM-dd")
        assertEquals(1990, birthday.get(Calendar.YEAR))
        assertEquals(Calendar.DECEMBER, birthday.get(Calendar.MONTH))
        assertEquals(31, birthday.get(Calendar.DAY_OF_MONTH))
        // 65 seconds gives 1 minute and 5 seconds, each padded to two digits.
        assertEquals("01:05", DateUtils.getLengthPass(65L))
    }
}
