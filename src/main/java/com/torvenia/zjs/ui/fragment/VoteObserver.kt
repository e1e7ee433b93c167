/*
 * Handles the server reply to a like or vote request as an RxJava observer. On the success code
 * with data present, it passes data.type to the callback. A type of 0 then calls
 * UserUtils.addRewardPoint with voteId and shows the returned value through presenter.view. The
 * login-error code clears the session and user and routes to the login screen, and other codes
 * show the server message. voteId, presenter and callback must be set before subscribing.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.presenter.FeikaPresenter
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showToast

import io.reactivex.observers.DisposableObserver

class VoteObserver : DisposableObserver<ResultResponse<BaseNewsResp>>() {

    /**
     * Passed to addRewardPoint when a type-0 reply arrives.
     */
    var voteId: String = ""

    /**
     * Lateinit, so a type-0 reply arriving before it is assigned throws when the reward callback
     * reads it.
     */
    lateinit var presenter: FeikaPresenter

    var callback: (Int) -> Unit = {}

    override fun onNext(t: ResultResponse<BaseNewsResp>) {
        when (t.code) {
            ConstanceValue.typeOne -> t.data?.also {
                // The callback runs before any reward call, so the caller's state is already
                // updated when the message appears.
                callback.invoke(it.type)
                if (it.type == 0) {
                    UserUtils.addRewardPoint(3, voteId) {
                        presenter.view?.showMessage("点赞", it)
                    }
                }
            }
            ConstanceValue.typeTwo -> showToast(t.msg)
            ConstanceValue.errorCodeLogin -> {
                ZJSApplication.instance.clearSession()
                ZJSApplication.instance.userInfo = UserInfo()
                Bus.instance.bus<Boolean>("user_login_state_changed").a(false)
                ARouter.getInstance().build("/login/Login")
                        .navigation()
            }
            ConstanceValue.errorCodeToken -> {

            }
            else -> {
                // A null message shows no toast.
                t.msg?.let { showToast(it) }
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        // Posted to the main looper so showError runs on the UI thread whichever thread delivered
        // the error.
        Handler(Looper.getMainLooper()).post {
            showError(e)
        }
    }

    override fun onComplete() {

    }
}
