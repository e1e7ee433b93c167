/*
 * Defines a presenter built with no view, whose nested SmsObserver consumes SMS-sending responses
 * and branches on the code as MobileChangePresenter.getSMS does. typeOne logs the returned send
 * time, typeTwo and unknown codes show the message, errorCodeLogin clears the session and opens
 * the login route, and errors are shown on the main thread.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.SendSMS
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IMobileChangeVCodeView
import io.reactivex.observers.DisposableObserver

class MobileChangeVCodePresenter protected constructor() : BasePresenter<IMobileChangeVCodeView>(null) {

    /**
     * Holds no reference to the presenter or a view, so it acts only through logs, toasts, the
     * session, the event bus and the router.
     */
    internal class SmsObserver : DisposableObserver<ResultResponse<SendSMS>>() {
        override fun onComplete() {

        }

        override fun onNext(t: ResultResponse<SendSMS>) {
            when (t.code) {
                ConstanceValue.typeOne -> {
                    val data = t.data
                    Log.e(FindPwdBeginPresenter::class.java.toString(), data?.send_time.toString())
                }
                ConstanceValue.typeTwo -> {
                    showToast(t.msg)
                }

                ConstanceValue.errorCodeLogin -> {
                    ZJSApplication.getInstance().clearSession()
                    ZJSApplication.getInstance().setUserInfo(UserInfo())
                    LiveEventBus.get("user_login_state_changed", Boolean::class.java).post(false)
                    ARouter.getInstance().build("/login/Login").navigation()
                }
                // errorCodeToken is matched and ignored, so it never reaches the toast in the else
                // branch.
                ConstanceValue.errorCodeToken -> {
                }
                else -> {
                    t.msg?.let {
                        showToast(it)
                    }
                }
            }
        }

        override fun onError(e: Throwable) {
            Log.e("NewsObserver", e.message.toString())
            Handler(Looper.getMainLooper()).post { e.showError() }

        }
    }





}
