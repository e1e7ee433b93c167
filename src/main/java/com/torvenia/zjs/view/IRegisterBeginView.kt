package com.torvenia.zjs.view

/**
 * Extends IProgressDialogView, so implementers must also provide closeProgressDialog.
 */
interface IRegisterBeginView : IProgressDialogView {
    fun showPhoneExists(msg: String)
    fun navigateToVCode(phone: String)
    fun onRegisterSuccess()
}
