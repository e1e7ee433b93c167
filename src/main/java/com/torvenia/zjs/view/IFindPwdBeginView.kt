/*
 * First password-recovery step: reports the checked phone number, or that the check failed.
 */
package com.torvenia.zjs.view

interface IFindPwdBeginView :IProgressDialogView{

    fun onPhoneCheckFailed()

    fun onPhoneChecked(phone:String)
}
