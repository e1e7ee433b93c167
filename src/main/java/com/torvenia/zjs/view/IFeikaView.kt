package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.FeiKaList
import com.torvenia.zjs.model.NewsInteractiveInfo

/**
 * showMessage takes a message plus the reward points, as in ICommentView.
 */
interface IFeikaView : IBaseView{

    fun showFeikaList(list: FeiKaList)

    fun showInteractiveInfo(info:NewsInteractiveInfo)

    fun showMessage(msg:String,points: Int)

    fun showFeikaEmpty()
}
