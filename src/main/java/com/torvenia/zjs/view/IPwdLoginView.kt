/*
 * Password login contract: inherits closing the progress dialog and gets the token on success.
 */
package com.torvenia.zjs.view

interface IPwdLoginView : IProgressDialogView {
    fun onLoginSuccess(token: String)
}
