/*
 * Handles the answer to liking a comment in the audio screen's list (ryc_audio_list). Success with
 * data updates the like state at likePosition. Every other outcome refreshes the item at
 * refreshPosition so the row is redrawn: success with null data, a message code, a lapsed login,
 * the token code, or an error. On success, type 0 also adds reward points for the presenter's news
 * id. Each branch looks the list up again by id.
 */
package com.torvenia.zjs.ui.activity

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.presenter.AudioPresenter
import com.torvenia.zjs.ui.view.commentview.CommentRecyclerView
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

/**
 * 描述：点赞评论
 */
class AudioThumbUpCommentObserver(
    private val presenter: AudioPresenter,
    private val activity: AudioActivity,
    private val likePosition: Int,
    private val refreshPosition: Int
) : DisposableObserver<ResultResponse<BaseNewsResp>>() {

    override fun onNext(t: ResultResponse<BaseNewsResp>) {
        when (t.code) {
            ConstanceValue.typeOne -> {
                val data = t.data
                if (data != null) {
                    // updateLikeStatus takes the whole data with likePosition; refreshPosition is
                    // used only by the other branches.
                    activity.findViewById<CommentRecyclerView>(R.id.ryc_audio_list).updateLikeStatus(data, likePosition)
                } else {
                    activity.findViewById<CommentRecyclerView>(R.id.ryc_audio_list).refreshItemPayload(refreshPosition)
                }
                // Points follow only non-null data of type 0. For example, type 1 updates the row
                // but adds nothing.
                if (data != null && data.type == 0) {
                    UserUtils.addRewardPoint(3, presenter.getNewsId()) {
                        presenter.getAttachedView()?.showLikeResult("点赞", it)
                    }
                }

            }

            ConstanceValue.typeTwo -> {
                showToast(t.msg)
            }

            ConstanceValue.errorCodeLogin -> {
                ZJSApplication.getInstance().clearUserData()
                ZJSApplication.getInstance().userInfo = UserInfo()
                LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                ARouter.getInstance().build("/login/Login").navigation()
                // Even after the login is cleared and the login screen requested, the row is
                // refreshed.
                activity.findViewById<CommentRecyclerView>(R.id.ryc_audio_list).refreshItemPayload(refreshPosition)
            }

            ConstanceValue.errorCodeToken -> {
                activity.findViewById<CommentRecyclerView>(R.id.ryc_audio_list).refreshItemPayload(refreshPosition)
            }

            else -> {
                t.msg?.let { showToast(it) }
                activity.findViewById<CommentRecyclerView>(R.id.ryc_audio_list).refreshItemPayload(refreshPosition)
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        Handler(Looper.getMainLooper())
            .post(ThumbUpErrorRunnable(e))
        // The refresh runs here directly. When onError runs on the main thread, it comes before
        // the posted ThumbUpErrorRunnable.
        activity.findViewById<CommentRecyclerView>(R.id.ryc_audio_list).refreshItemPayload(refreshPosition)
    }

    override fun onComplete() {

    }
}
