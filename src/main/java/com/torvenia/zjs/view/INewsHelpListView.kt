package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.NewsAroundResp

interface INewsHelpListView : IBaseView {
    fun showHelpEmpty()
    /**
     * infos may be null; implementers must handle null as well as empty.
     */
    fun showAroundNews(infos: List<NewsAroundResp>?)

    /** The list could not be loaded. */
    fun getListFail()
}
