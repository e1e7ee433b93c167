/*
 * Pins the text that the count, duration and network-state helpers give for fixed inputs,
 * including the points where each switches format.
 */
package com.torvenia.common

import com.torvenia.common.base.NetworkState
import com.torvenia.common.base.State
import com.torvenia.common.extentions.formatCount
import com.torvenia.common.extentions.formatDuration
import com.torvenia.common.extentions.formatTenThousandCount
import com.torvenia.common.utils.DateFormatUtils
import com.torvenia.common.utils.toCappedString
import org.junit.Assert.assertEquals
import org.junit.Test

/** The counts, durations and states the lists show. */
class FormattingTest {

    @Test
    fun countsAboveTenThousandShowInTenThousands() {
        assertEquals("9999", formatCount(9999))
        // 9999 stays as digits; 12345 is shown in ten-thousands with one decimal, 1.2345 to 1.2,
        // with W from the Int overload and 万 from the String one.
        assertEquals("1.2W", formatCount(12345))
        assertEquals("9999", "9999".formatTenThousandCount())
        assertEquals("1.2万", "12345".formatTenThousandCount())
        // A string that is not a number comes back unchanged.
        assertEquals("abc", "abc".formatTenThousandCount())
        // 999 stays as it is; 1000 becomes 999+.
        assertEquals("999+", 1000.toCappedString())
        assertEquals("999", 999.toCappedString())
    }

    @Test
    fun durationsInSeconds() {
        // 3725 s is 1 h 2 min 5 s; 65 s shows only minutes and seconds.
        assertEquals("01:02:05", 3725L.formatDuration())
        assertEquals("01:05", 65L.formatDuration())
        // 90061 s is 86400 + 3600 + 60 + 1, one each of day, hour, minute and second; 7 s still
        // shows as minutes and seconds.
        assertEquals("1天1小时1分1秒", DateFormatUtils.formatDuration(90061))
        assertEquals("00:07", DateFormatUtils.formatDuration(7))
        // the players' positions and lengths, in seconds
        assertEquals("01:05", DateFormatUtils.format(65))
        assertEquals("04:00", DateFormatUtils.formatTime(240L))
        assertEquals("00:59", DateFormatUtils.toFmMinSecDateFormat(59L))
    }

    @Test
    fun networkStateErrorDefaults() {
        val error = NetworkState.error(null)
        assertEquals(State.FAILED, error.state)
        assertEquals("unknown error", error.msg)
        // With no code given, error uses 65280; a code passed in replaces it.
        assertEquals(65280, error.code)
        assertEquals(404, NetworkState.error("gone", 404).code)
    }
}
