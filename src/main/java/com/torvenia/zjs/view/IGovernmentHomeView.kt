package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.GovNewsList

/**
 * showCollectResult passes a collect response together with the news item's position.
 */
interface IGovernmentHomeView : IBaseView{

    fun showCollectResult(collectResp:BaseNewsResp,position:Int)

    fun showGovNews(list: GovNewsList)

    fun showGovEmpty()
}
