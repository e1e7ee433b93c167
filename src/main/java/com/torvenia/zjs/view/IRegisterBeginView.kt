/*
 * Contract for the first registration step: receives a token, a phone number for code entry, or a
 * phone-check failure.
 */
package com.torvenia.zjs.view

interface IRegisterBeginView : IProgressDialogView {
    fun onRegistered(token: String)
    fun navigateToVCode(phone: String)
    fun onPhoneCheckFailed()
}
