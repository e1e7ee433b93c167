/*
 * Handles a BaseNewsResp reply by its response code. A typeOne reply with data passes the data's
 * type to callback. The login error code clears the session, sets an empty UserInfo, posts false
 * on the login-state bus topic and opens the login route. Any other code shows msg as a toast when
 * it is not null. Errors are logged, and showError is posted to the main looper.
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
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.utils.showToast

import io.reactivex.observers.DisposableObserver

class CollectNewsObserver : DisposableObserver<ResultResponse<BaseNewsResp>>() {
    /**
     * Assign this before a typeOne reply with data arrives, because reading an unset lateinit
     * property throws.
     */
    lateinit var callback: (type: Int) -> Unit

    override fun onComplete() {
    }

    override fun onNext(t: ResultResponse<BaseNewsResp>) {
        when (t.code) {
            ConstanceValue.typeOne -> {
                t.data?.let { callback(it.type) }
            }
            ConstanceValue.typeTwo -> {
                showToast(t.msg)
            }

            ConstanceValue.errorCodeLogin -> {
                ZJSApplication.instance.clearSession()
                ZJSApplication.instance.userInfo = UserInfo()
                Bus.post("user_login_state_changed", false)
                ARouter.getInstance().build("/login/Login").navigation()
            }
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
        Handler(Looper.getMainLooper()).post {
            showError(e)
        }
    }

}
