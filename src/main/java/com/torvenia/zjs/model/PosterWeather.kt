/*
 * Weather shown on a poster; any of the three fields may be null.
 */
package com.torvenia.zjs.model

data class PosterWeather(
    // 天气图像地址
    val weatherImgUrl: String?,
    // 天气温度
    val temperature: String?,
    // 天气描述，阴转晴
    val weatherText: String?
)
