/*
 * Consumes a video-live news response and dispatches on its result code to the presenter and to
 * the callbacks the caller assigned. Success data goes to presenter.setData and then to
 * onRefreshSuccess or onData. A login error resets the session and user info, posts false on the
 * login-state bus and opens the login route. Every lateinit field must be set before subscribing,
 * since an unset one throws when its branch runs.
 */
package com.torvenia.zjs.presenter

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
import com.torvenia.zjs.model.VideoLiveNews
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

class VideoLiveNewsObserver2 : DisposableObserver<ResultResponse<VideoLiveNews>>() {

    lateinit var presenter: VideoLivePresenter
    /**
     * When true, onNext takes the refresh path instead of the first-load path.
     */
    var refresh = false
    lateinit var onRefreshSuccess: (VideoLiveNews) -> Unit
    lateinit var onData: (VideoLiveNews) -> Unit
    lateinit var onSecretVideo: () -> Unit
    lateinit var onEmpty: () -> Unit
    lateinit var onFinish: () -> Unit
    lateinit var onFailure: () -> Unit

    override fun onNext(t: ResultResponse<VideoLiveNews>) {
        when (t.code) {
            ConstanceValue.typeOne -> {
                if (t.data != null) {
                    if (refresh) {
                        // A secret video fetched by refresh reuses the video and route lists
                        // already on presenter.liveNews instead of those in the response.
                        if (t.data.isSecretVideo()) {
                            t.data.live_video_list = presenter.liveNews.live_video_list
                            t.data.route_list = presenter.liveNews.route_list
                        }
                        presenter.setData(t.data)
                        onRefreshSuccess.invoke(t.data)
                    } else {
                        presenter.setData(t.data)
                        onData.invoke(t.data)
                        // onSecretVideo fires only on first load and only after onData.
                        if (t.data.isSecretVideo()) {
                            onSecretVideo.invoke()
                        }
                    }
                } else {
                    onEmpty.invoke()
                }
            }
            ConstanceValue.typeTwo -> {
                showToast(t.msg)
            }
            // Login and token errors and unknown codes end with onFinish; typeTwo does not.
            ConstanceValue.errorCodeLogin -> {
                ZJSApplication.getInstance().clearSession()
                ZJSApplication.getInstance().userInfo = UserInfo()
                LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                ARouter.getInstance().build("/login/Login").navigation()
                onFinish.invoke()
            }
            ConstanceValue.errorCodeToken -> {
                onFinish.invoke()
            }
            else -> {
                t.msg?.let { showToast(it) }
                onFinish.invoke()
            }
        }
    }

    override fun onComplete() {
    }

    /**
     * The error is logged and posted to the main looper for display, and onFailure runs right away
     * on the calling thread.
     */
    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        Handler(Looper.getMainLooper()).post { showError(e) }
        onFailure.invoke()
    }

}
