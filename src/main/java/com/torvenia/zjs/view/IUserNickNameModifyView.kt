package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView

interface IUserNickNameModifyView : IBaseView {
    /**
     * setNickName accepts null, but showNickNameSaved below requires a non-null name.
     */
    fun setNickName(nickName: String?)
    fun showNickNameSaved(nickNanme: String)
}
