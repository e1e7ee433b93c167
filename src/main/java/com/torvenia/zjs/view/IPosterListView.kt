/*
 * Poster list contract: shows a nullable poster list and weather data, and reports when sharing
 * fails.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.PosterInfo
import com.torvenia.zjs.model.PosterWeather

interface IPosterListView : IBaseView {
    fun showPosters(data: List<PosterInfo>?)
    fun onShareFailed()
    fun showWeather(data: PosterWeather)
}
