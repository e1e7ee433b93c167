/*
 * Handles the hot-word list response: a success stores the list in the presenter and passes it to
 * the presenter's view, other codes toast the server message or end the login session, and a
 * stream error is logged and then shown through showError posted to the main looper.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.HotInfo
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.utils.ContextExt

import io.reactivex.observers.DisposableObserver

class HotSearchObserver : DisposableObserver<ResultResponse<MutableList<HotInfo>>>() {
    /**
     * Must be assigned before the observer receives onNext; reading an unset lateinit property
     * throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: ZijinhaoPresenter
    override fun onNext(it: ResultResponse<MutableList<HotInfo>>) {
        when (it.code) {
            ConstanceValue.typeOne -> {
                // A success with null data does nothing; otherwise the same list object is kept in
                // the presenter through setHotList and shown by the view.
                it.data?.let { baseBean ->
                    presenter.setHotList(baseBean)
                    presenter.view.showGovHotWords(baseBean)
                }
            }
            ConstanceValue.typeTwo -> {
                ContextExt.showToast(it.msg)
            }
            ConstanceValue.errorCodeLogin -> {
                ZJSApplication.getInstance().clearLoginState()
                ZJSApplication.getInstance()
                    .userInfo = UserInfo()
                Bus.send("user_login_state_changed", false)
                ARouter.getInstance().build("/login/Login")
                    .navigation()
            }
            ConstanceValue.errorCodeToken -> {
            }
            else -> {
                if (null != it.msg) {
                    ContextExt.showToast(it.msg!!)
                }
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        Handler(Looper.getMainLooper()).post { showError(e) }
    }

    override fun onComplete() {
    }
}
