/*
 * Personal centre contract: shows user info, the results of mobile checks and of registration with
 * a token, and refreshes info or closes a progress dialog.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.UserInfo

interface IPersonalCenterView : IBaseView {
    fun showUserInfo(data: UserInfo)
    fun showMobileCheckFailed(msg: String?)
    fun onRegistered(token: String)
    fun onMobileChecked(mobile: String, type: Int)
    fun closeProgressDialog()
    fun refreshUserInfo()
}
