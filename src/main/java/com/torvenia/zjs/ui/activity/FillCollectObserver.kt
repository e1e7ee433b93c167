/*
 * Branches on the code of each ResultResponse<BaseNewsResp> this RxJava observer receives. A
 * success with data passes data.type to the onSuccess callback, a login-expired code clears the
 * session and routes to login, and other codes may toast msg. Stream failures are logged and then
 * shown on the main thread via FillCollectErrorRunnable.
 */
package com.torvenia.zjs.ui.activity

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

class FillCollectObserver:DisposableObserver<ResultResponse<BaseNewsResp>>(){

    /**
     * Set this before subscribing; if a success with data arrives while it is unset,
     * UninitializedPropertyAccessException is thrown.
     */
    lateinit var  onSuccess:((Int)->Unit)

    override fun onNext(t: ResultResponse<BaseNewsResp>) {
        when {
            t.code == ConstanceValue.typeOne -> {
                // If data is null, a success code does nothing.
                t.data?.let {
                    onSuccess(it.type)
                }
            }
            t.code == ConstanceValue.typeTwo -> {
                showToast(t.msg)
            }
            t.code == ConstanceValue.errorCodeLogin -> {
                //登录失效
                ZJSApplication.instance.clearSession()
                // Clearing comes before Bus.post, so anything reacting to the false login-state
                // event finds an empty UserInfo.
                ZJSApplication.instance.userInfo = UserInfo()
                //发送退出登录通知
                Bus.post("user_login_state_changed",false)
                ARouter.getInstance().build("/login/Login").navigation()
            }
            t.code == ConstanceValue.errorCodeToken -> {
                //该状态码不做处理

            }
            else -> {
                t.msg?.let {
                    showToast(it)
                }
            }
        }
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        // The error may be delivered on a background thread, so display is posted to the main
        // looper.
        Handler(Looper.getMainLooper()).post(FillCollectErrorRunnable(e))
    }
}
