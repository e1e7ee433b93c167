/*
 * Contract for the government news page: shows a news list, a nullable channel list and hot words.
 * It also gives collect results with item positions and reports when news fails to load.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.GovChannel
import com.torvenia.zjs.model.GovNewsList
import com.torvenia.zjs.model.HotInfo

interface IZijinhaoView : IBaseView {
    fun showGovNews(govNewsList: GovNewsList)
    fun showCollectResult(it: BaseNewsResp, position: Int)
    fun showGovChannels(channels: List<GovChannel>?)
    fun onNewsLoadFailed()
    fun showGovHotWords(hotWords: List<HotInfo>)
}
