/*
 * Routes a news response the same way as the activity-bound observer, but reports outcomes through
 * the lambdas passed in. presenter.data is written before onSuccess or onFallback runs. A typeOne
 * reply without data calls onEmpty. The login, token and unknown codes call onDone, and a stream
 * error calls onFailure.
 */
package com.torvenia.zjs.ui.activity

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.extentions.otherwise
import com.torvenia.common.extentions.then
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.model.VideoLiveNews
import com.torvenia.zjs.presenter.VideoLivePresenter
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

internal class LiveNewsSubscriber(
    private val presenter: VideoLivePresenter,
    private val flag: Boolean,
    private val onSuccess: (VideoLiveNews) -> Unit,
    private val onFallback: (VideoLiveNews) -> Unit,
    private val onSecret: () -> Unit,
    private val onEmpty: () -> Unit,
    private val onDone: () -> Unit,
    private val onFailure: () -> Unit,
) : DisposableObserver<ResultResponse<VideoLiveNews>>() {

    override fun onNext(t: ResultResponse<VideoLiveNews>) {
        when (t.code) {
            ConstanceValue.typeOne -> {
                val news = t.data
                if (news != null) {
                    // With flag set, a secret video inherits live_video_list and route_list from
                    // presenter.liveNews before it is stored and passed to onSuccess. Otherwise
                    // the lists are kept as received.
                    flag.then {
                        if (news.isSecretVideo()) {
                            news.live_video_list = presenter.liveNews.live_video_list
                            news.route_list = presenter.liveNews.route_list
                        }
                        presenter.data = news
                        onSuccess(news)
                    }.otherwise {
                        presenter.data = news
                        onFallback(news)
                        // onSecret follows onFallback, so the fallback view already exists when it
                        // runs.
                        if (news.isSecretVideo()) onSecret()
                    }
                } else {
                    onEmpty()
                }
            }
            // No lambda is called here, so the caller learns nothing beyond the toast.
            ConstanceValue.typeTwo -> {
                showToast(t.msg)
            }
            ConstanceValue.errorCodeLogin -> {
                ZJSApplication.getInstance().logout()
                ZJSApplication.getInstance().setUserInfo(UserInfo())
                Bus.post("user_login_state_changed", false)
                ARouter.getInstance().build("/login/Login")
                    .navigation()
                onDone()
            }
            ConstanceValue.errorCodeToken -> {
                onDone()
            }
            else -> {
                t.msg?.let {
                    showToast(it)
                }
                onDone()
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        // onFailure is called directly on the delivering thread, and the error display is posted
        // to the main looper, which may run it later.
        Handler(Looper.getMainLooper()).post(NewsSubscriberErrorRunnable(e))
        onFailure()
    }

    override fun onComplete() {

    }
}
