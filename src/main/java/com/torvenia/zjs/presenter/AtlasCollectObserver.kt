/*
 * Handles the server reply to a collect request. On success the reply's type code goes to
 * callback. On the login error the user is signed out and the login route opens. Other codes show
 * the server message, and network failures are logged and shown on the main thread.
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

class AtlasCollectObserver : DisposableObserver<ResultResponse<BaseNewsResp>>() {

    lateinit var callback: (type: Int) -> Unit

    override fun onComplete() {

    }

    override fun onNext(t: ResultResponse<BaseNewsResp>) {
        when (t.code) {
            ConstanceValue.typeOne -> {
                t.data?.let {
                    // callback is lateinit, so it must be set before subscribing. A success reply
                    // with null data never reaches it.
                    callback(it.type)
                }
            }
            ConstanceValue.typeTwo -> {
                val msg = t.msg
                showToast(msg)
            }
            ConstanceValue.errorCodeLogin -> {
                ZJSApplication.instance.clearUserInfo()
                ZJSApplication.instance.userInfo = UserInfo()
                Bus.post("user_login_state_changed", false)
                ARouter.getInstance().build("/login/Login").navigation()
            }
            ConstanceValue.errorCodeToken -> {
            }
            else -> {
                val msg = t.msg
                // The message is shown only when the server sent one; errorCodeToken shows nothing
                // at all.
                if (msg != null) showToast(msg)
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        Handler(Looper.getMainLooper()).post { e.showError() }
    }

}
