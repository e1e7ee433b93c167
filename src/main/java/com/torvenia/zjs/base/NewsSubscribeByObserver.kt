/*
 * Applies the same response-code routing as NewsObserver, but keeps its callbacks in lambda
 * properties, so newsSubscribeBy can assemble it without subclassing. Every lateinit action must
 * be assigned before subscribing, because an unassigned one throws when its event arrives. Being a
 * DisposableObserver, it is returned to callers as the Disposable that cancels the request.
 */
package com.torvenia.zjs.base

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

class NewsSubscribeByObserver : DisposableObserver<ResultResponse<Any?>>() {

    override fun onNext(response: ResultResponse<Any?>) {
        //通用处理，比如：登录失效
        when (response.code) {
            ConstanceValue.typeOne -> onDataAction(response.data)
            ConstanceValue.typeTwo -> {
                //自定义错误处理
                showToast(response.msg)
                onFailAction()
            }
            // The session is cleared before false is broadcast, so listeners see the reset state,
            // and then the login route opens; onResponseAction still gets the full response.
            ConstanceValue.errorCodeLogin -> {//需要登录
                ZJSApplication.instance.apply {
                    clearLoginState()
                    userInfo = UserInfo()
                }
                LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                ARouter.getInstance()
                    .build("/login/Login")
                    .navigation()
                onResponseAction(response)
            }
            ConstanceValue.errorCodeToken -> {
                onResponseAction(response)
            }

            else -> {
                // The message is toasted only when non-null, and onResponseAction receives the
                // response either way.
                response.msg?.apply { showToast(this) }
                onResponseAction(response)
            }
        }
    }

    /**
     * 数据成功返回
     * 重写onNext方法，如果返回的是正常的数据返回 data
     */
    lateinit var onDataAction: (Any?) -> Unit
    /**
     * 自定义错误处理
     */
    lateinit var onFailAction: () -> Unit
    /**
     * 其他状态码时返回完整响应
     */
    lateinit var onResponseAction: (ResultResponse<Any?>) -> Unit

    /**
     * RxJava delivers either this or onError, never both, so onCompleteAction and onErrorAction
     * are exclusive.
     */
    override fun onComplete() {
        onCompleteAction()
    }

    /**
     * 返回完成
     * 重写onComplete
     */
    lateinit var onCompleteAction: () -> Unit

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        Handler(Looper.getMainLooper()).post {
            showError(e)
        }
        // This runs synchronously on the emitting thread, before the posted toast appears.
        onErrorAction(e)
    }

    /**
     * 重写 onError
     * 错误返回数据
     */
    lateinit var onErrorAction: (Throwable) -> Unit
}
