/*
 * Checks a mobile number with checkUserIsExist and reports the outcome to IFindPwdBeginView. The
 * progress dialog is closed on every path: code 2, any other code, or an error.
 */
package com.torvenia.zjs.presenter

import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IFindPwdBeginView

import io.reactivex.rxkotlin.subscribeBy

/**
 * 根据手机号判断是否已注册短信发送
 */

class FindPwdBeginPresenter(view: IFindPwdBeginView) :
    BasePresenter<IFindPwdBeginView>(view) {

    /**
     * The request is signed. sign is the MD5 of mobile, signKey and the millisecond timestamp
     * string, joined in that order, and the key, timestamp and sign are all sent along with the
     * number.
     */
    fun checkUserExists(mobile: String) {
        val time = System.currentTimeMillis().toString()
        val sign = WebHelper.md5(mobile + ConstanceValue.signKey + time)
        // A failed call goes to onError, which shows the error and reports the check as failed,
        // the same view outcome as a code other than 2.
        Api.services.checkUserIsExist(mobile, ConstanceValue.signKey, time, sign)
            .subscribeIoObserveMain()
            .subscribeBy(
                onError = { e ->
                    showError(e)
                    view.onPhoneCheckFailed()
                    view?.closeProgressDialog()
                },
                onNext = {
                    when (it.code) {
                        // Only code 2 passes the number on to onPhoneChecked. Every other code
                        // calls onPhoneCheckFailed and shows msg.
                        2 -> {
                            view?.onPhoneChecked(mobile)
                            view?.closeProgressDialog()
                        }
                        else -> {
                            view.onPhoneCheckFailed()
                            view?.closeProgressDialog()
                            showToast(it.msg)
                        }
                    }

                }
            )
            .let { addDisposable(it) }
    }
}
