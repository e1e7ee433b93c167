package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.GovNewsList

/**
 * showNewsList passes a BaseNewsResp together with an Int position.
 */
interface IGovernmentHomeView : IBaseView{

    fun showNewsList(news:BaseNewsResp,position:Int)

    fun showGovNews(list: GovNewsList)

    fun showGovEmpty()
}
