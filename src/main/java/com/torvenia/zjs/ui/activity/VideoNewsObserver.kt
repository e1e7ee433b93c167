/*
 * Receives one video-news response from an RxJava stream and routes it by its code to callbacks
 * the caller assigns before subscribing. A success code with data stores the data on the
 * presenter, then calls the refresh or the normal success callback depending on isRefresh; missing
 * data goes to onEmptyData. A login-error code clears the stored user, posts a logged-out event,
 * opens the login route and calls onFailure. Stream errors are logged, shown on the main thread
 * and reported through onRequestError. Each lateinit field must be set before the first event
 * arrives, or reading it throws.
 */
package com.torvenia.zjs.ui.activity

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.model.VideoNews
import com.torvenia.zjs.presenter.VideoNewsPresenter
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

class VideoNewsObserver: DisposableObserver<ResultResponse<VideoNews>>() {

    /**
     * Receives the loaded item before any success callback runs, so callbacks can already read it
     * from the presenter.
     */
    lateinit var presenter : VideoNewsPresenter

    var isRefresh = false

    lateinit var onRefreshSuccess: (VideoNews) -> Unit
    lateinit var onSuccess: (VideoNews) -> Unit
    lateinit var onEmptyData: ()  -> Unit
    lateinit var onFailure: () -> Unit
    lateinit var onRequestError: () -> Unit

    override fun onComplete() {
    }

    override fun onNext(t: ResultResponse<VideoNews>) {

                    when (t.code) {
                        ConstanceValue.typeOne -> {
                            val data = t.data
                            if (data != null) {
                                presenter.data = data
                                if (isRefresh) {
                                    onRefreshSuccess(data)
                                } else {
                                    onSuccess(data)
                                }
                            } else {
                                onEmptyData()
                            }
                        }
                        // This code only shows the server message and calls no callback, so the
                        // caller's view stays as it was.
                        ConstanceValue.typeTwo -> {
                            showToast(t.msg)
                        }
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.instance.clearUserState()
                            ZJSApplication.instance.setUserInfo(UserInfo())
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            onFailure()
                        }
                        ConstanceValue.errorCodeToken -> {
                            onFailure()
                        }
                        else -> {
                            // 不属于完整协议内的code,弹吐司提示
                            t.msg?.let { showToast(it) }
                            onFailure()
                        }
                    }
                }

    override fun onError(e: Throwable) {

                    Log.e("NewsObserver",e.message.toString())
                    // showError is posted to the main looper so it runs on the UI thread, while
                    // onRequestError is called directly on the current thread.
                    Handler(Looper.getMainLooper()).post { showError(e) }
                    onRequestError()
                }


    }
