/*
 * Declares the three actions a login prompt reports back: login, register and cancel.
 */
package com.torvenia.zjs.ui.view.customDialog

interface LoginMoreCallBack {

    fun onLoginClick()

    fun onRegisterClick()

    fun onCancel()


}
