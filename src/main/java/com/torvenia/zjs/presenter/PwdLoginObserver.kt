/*
 * Receives the password-login response and routes it by code to the login view held by presenter.
 * A typeOne response with data passes its token to onLoginSuccess, and a typeTwo response only
 * shows a toast. An errorCodeLogin response clears the stored login, broadcasts the change, opens
 * the login screen and closes the progress dialog. Any other code closes the dialog too. A stream
 * error is logged, queued for showError on the main looper and also closes the dialog.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.Token
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

/**
 * 密码登录请求结果的观察者
 */
class PwdLoginObserver : DisposableObserver<ResultResponse<Token>>() {
    /**
     * Must be assigned before onNext or onError runs; reading a lateinit property earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter : PwdLoginPresenter
    override fun onNext(t: ResultResponse<Token>) {
        when (t.code) {
            ConstanceValue.typeOne -> {
                t.data?.let {
                    // With null data this branch makes no call at all.
                    PwdLoginPresenter.viewOf(presenter).onLoginSuccess(it.token)
                }
            }
            ConstanceValue.typeTwo -> {
                showToast(t.msg)
            }
            // Login state is reset before the bus post, so anything handling
            // user_login_state_changed already sees the empty UserInfo.
            ConstanceValue.errorCodeLogin -> {//帐号被踢下线
                ZJSApplication.instance.clearLoginState()
                ZJSApplication.instance.userInfo = UserInfo()
                Bus.post("user_login_state_changed", false)
                ARouter.getInstance().build("/login/Login").navigation()
                PwdLoginPresenter.viewOf(presenter).closeProgressDialog()
            }
            ConstanceValue.errorCodeToken -> {
                PwdLoginPresenter.viewOf(presenter).closeProgressDialog()
            }
            else -> {
                // The toast appears only when msg is non-null, but the dialog closes in either
                // case.
                t.msg?.apply { showToast(t.msg) }
                PwdLoginPresenter.viewOf(presenter).closeProgressDialog()
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", "${e.message}")
        // The error display is queued on the main looper instead of shown inline;
        // closeProgressDialog is called directly.
        Handler(Looper.getMainLooper()).post(PwdLoginErrorRunnable(e))
        PwdLoginPresenter.viewOf(presenter).closeProgressDialog()
    }

    override fun onComplete() {

    }
}
