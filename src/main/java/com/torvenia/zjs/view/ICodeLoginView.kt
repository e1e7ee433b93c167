package com.torvenia.zjs.view

/**
 * Extends IProgressDialogView; onLoginSuccess always receives a non-null token.
 */
interface ICodeLoginView :IProgressDialogView{


    fun onCodeSent()

    fun onLoginSuccess(token:String)
}
