/*
 * Checks how PieChart turns raw values into shares of their total and into one-decimal
 * percentages. The last percentage takes whatever is left of 100, so rounding cannot make the sum
 * miss it.
 */
package com.torvenia.common.component.view.piechart

import org.robolectric.RuntimeEnvironment
import com.torvenia.common.CommonTestApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class PieChartTest {

    @Test
    fun slicesAreSharesAndTheLastPercentageMakesUpOneHundred() {
        val chart = PieChart(RuntimeEnvironment.getApplication())
        chart.setNewData(arrayListOf(1f, 1f, 1f))
        assertEquals(listOf(1f / 3, 1f / 3, 1f / 3), chart.data)
        // 33.3 + 33.3 = 66.6, so the last slice gets 100 − 66.6 = 33.4.
        assertEquals(listOf(33.3f, 33.3f, 33.4f), chart.formattedData)

        chart.setDataWithColors(arrayListOf(97f, 3f), arrayListOf(0xFF0000FF.toInt(), 0xFF888888.toInt()))
        assertEquals(listOf(97f, 3f), chart.formattedData)
        // One decimal place followed by a percent sign.
        assertEquals("97.0%", chart.formattedData[0].toPercentString())
    }
}
