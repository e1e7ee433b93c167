package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.UserInfo

interface IPersonalCenterView : IBaseView {
    fun showUserInfo(data: UserInfo)
    fun showPhoneNumber(phone: String?)
    fun showAvatarUrl(url: String)
    fun showUploadResult(url: String, code: Int)
    /**
     * Declared directly here, because this view does not extend IProgressDialogView.
     */
    fun closeProgressDialog()
    fun refreshUserInfo()
}
