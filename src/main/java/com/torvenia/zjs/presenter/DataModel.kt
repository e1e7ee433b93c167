package com.torvenia.zjs.presenter

import com.torvenia.zjs.model.Weather
import org.quaterel.cfda.model.TodayData

/**
 * The data page's two answers together: the weather and today's market statistics.
 */
data class DataModel(val weather: Weather?, val todayData: TodayData?)
