package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView

interface IUserNickNameModifyView : IBaseView {
    /**
     * showNickNameFailed accepts null, but showNickNameSaved below requires a non-null name.
     */
    fun showNickNameFailed(msg: String?)
    fun showNickNameSaved(nickNanme: String)
}
