package com.torvenia.zjs.view

/**
 * Extends IProgressDialogView; showCodeError always receives a non-null message.
 */
interface ICodeLoginView :IProgressDialogView{


    fun onCodeSent()

    fun showCodeError(message:String)
}
