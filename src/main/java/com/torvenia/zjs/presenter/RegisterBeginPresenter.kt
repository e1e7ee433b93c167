/*
 * Checks a mobile number for registration and, if the server accepts it, moves the view on to the
 * verification-code step. checkUserIsExist signs the number with the app id and a timestamp, calls
 * the API, and on every reply closes the progress dialog. It then either navigates or reports
 * failure.
 */
package com.torvenia.zjs.presenter

import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.ToastUtils
import com.torvenia.zjs.view.IRegisterBeginView
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

/**
 * 注册-输入手机号
 */

class RegisterBeginPresenter(view: IRegisterBeginView) : BasePresenter<IRegisterBeginView>(view) {

    // 供同包的观察者访问 view
    fun getRegisterView(): IRegisterBeginView = view

    /**
     * 查询手机号是否存在
     */
    fun checkUserIsExist(mobile: String) {
        // Millisecond time as decimal text; the same string goes into both the signature and the
        // request, so they must stay identical.
        val timestamp = System.currentTimeMillis().toString()
        val sign = WebHelper.md5(
            "$mobile${ConstanceValue.APP_ID}$timestamp"
        )
        val resultResponseObservable: Observable<ResultResponse<Any>> =
            Api.services.checkUserIsExist(
                mobile,
                ConstanceValue.APP_ID,
                timestamp,
                sign
            )
        // A network error and any code other than 1 both end in onPhoneCheckFailed; calls through
        // viewOrNull are skipped when no view is attached.
        addDisposable(resultResponseObservable.subscribeIoObserveMain().subscribeBy(
            onError = {
                showError(it)
                view.onPhoneCheckFailed()
                viewOrNull?.closeProgressDialog()
            },
            onNext = {
                when (it.code) {
                    // Code 1 is the only one that advances, passing the checked number on to the
                    // verification-code screen.
                    1 -> {
                        viewOrNull?.navigateToVCode(mobile)
                        viewOrNull?.closeProgressDialog()
                    }
                    else -> {
                        viewOrNull?.closeProgressDialog()
                        view.onPhoneCheckFailed()
                        ToastUtils.showToast(it.msg)
                    }
                }
            }
        )
        )
    }
}
