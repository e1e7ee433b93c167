/*
 * Handles one news response for VideoLiveNewsActivity by routing on the response code to static
 * activity helpers. A payload is stored in presenter.data and then bound or initialised on the
 * activity picked through flag. Missing data, the login and token codes, unknown codes and stream
 * errors all end in onLoadFailed on emptyActivity.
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

internal class LiveNewsObserver(
    private val presenter: VideoLivePresenter,
    private val flag: Boolean,
    private val successActivity: VideoLiveNewsActivity,
    private val fallbackActivity: VideoLiveNewsActivity,
    private val secretActivity: VideoLiveNewsActivity,
    private val emptyActivity: VideoLiveNewsActivity,
) : DisposableObserver<ResultResponse<VideoLiveNews>>() {

    override fun onNext(t: ResultResponse<VideoLiveNews>) {
        when (t.code) {
            ConstanceValue.typeOne -> {
                val news = t.data
                if (news != null) {
                    // flag is handed to then/otherwise, which choose between the two blocks. On
                    // the then side, a secret video takes live_video_list and route_list from
                    // presenter.liveNews before it replaces presenter.data, so the fresh object
                    // keeps the lists already held.
                    flag.then {
                        if (news.isSecretVideo()) {
                            news.live_video_list = presenter.liveNews.live_video_list
                            news.route_list = presenter.liveNews.route_list
                        }
                        presenter.data = news
                        VideoLiveNewsActivity.bindNewsOf(successActivity, news)
                    }.otherwise {
                        presenter.data = news
                        VideoLiveNewsActivity.initViewOf(fallbackActivity, news)
                        // The secret input prompt runs only after initViewOf has built the view,
                        // and only for a secret video.
                        if (news.isSecretVideo()) {
                            VideoLiveNewsActivity.doSecretInput(secretActivity)

                        }
                    }
                } else {
                    VideoLiveNewsActivity.onLoadFailed(emptyActivity)
                }
            }
            ConstanceValue.typeTwo -> {
                // The typeTwo code only shows the message; no load-failed state is set.
                showToast(t.msg)
            }
            ConstanceValue.errorCodeLogin -> {
                // The session is cleared and user info is reset to an empty UserInfo. False is
                // then announced on the bus and the login route is opened before the failure view
                // appears.
                ZJSApplication.getInstance().logout()
                ZJSApplication.getInstance().setUserInfo(UserInfo())
                Bus.post("user_login_state_changed", false)
                ARouter.getInstance().build("/login/Login")
                    .navigation()
                VideoLiveNewsActivity.onLoadFailed(emptyActivity)
            }
            ConstanceValue.errorCodeToken -> {
                VideoLiveNewsActivity.onLoadFailed(emptyActivity)
            }
            else -> {
                t.msg?.let {
                    showToast(it)
                }
                VideoLiveNewsActivity.onLoadFailed(emptyActivity)
            }
        }
    }

    override fun onError(e: Throwable) {
        // A null message is logged as the text "null". showError is queued on the main looper,
        // while onLoadFailed runs at once on the thread that delivered the error.
        Log.e("NewsObserver", e.message.toString())
        Handler(Looper.getMainLooper()).post(NewsErrorRunnable(e))
        VideoLiveNewsActivity.onLoadFailed(emptyActivity)
    }

    override fun onComplete() {
    }
}
