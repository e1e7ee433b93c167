package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView

/**
 * Extends IBaseView; each callback reports the outcome of one account operation.
 */
interface IAccountManage : IBaseView {
    fun onUnbindSuccess()
    fun onSetPasswordSuccess()
    fun onLogoutSuccess()
    fun onAccountError()

    /** The account change asked for went through. */
    fun onSuccess()
}
