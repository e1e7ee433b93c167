/*
 * Handles one video-live news response and routes it by result code. On success the data is stored
 * on the presenter and onRefreshSuccess or onData fires. A login error clears the session and
 * opens the login screen. Stream errors are shown on the main thread. The presenter and every
 * lateinit callback must be assigned before subscribing, because the branches invoke them and an
 * unset one throws.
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

class VideoLiveNewsObserver1 : DisposableObserver<ResultResponse<VideoLiveNews>>() {

    lateinit var presenter: VideoLivePresenter
    /**
     * Selects the refresh branch in onNext; false means the initial-load branch.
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
                        // On refresh, a secret video keeps the presenter's current video and route
                        // lists, copied into the new data before it is stored.
                        if (t.data.isSecretVideo()) {
                            t.data.live_video_list = presenter.liveNews.live_video_list
                            t.data.route_list = presenter.liveNews.route_list
                        }
                        presenter.setData(t.data)
                        onRefreshSuccess.invoke(t.data)
                    } else {
                        presenter.setData(t.data)
                        onData.invoke(t.data)
                        // Only the initial load reports a secret video, after onData has run.
                        if (t.data.isSecretVideo()) {
                            onSecretVideo.invoke()
                        }
                    }
                } else {
                    onEmpty.invoke()
                }
            }
            // typeTwo shows the message but invokes no callback, so onFinish is not called for it.
            ConstanceValue.typeTwo -> {
                showToast(t.msg)
            }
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
     * Logs the error, posts showError to the main looper, then calls onFailure on the current
     * thread without waiting for the post.
     */
    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        Handler(Looper.getMainLooper()).post { showError(e) }
        onFailure.invoke()
    }

}
