/*
 * Handles the result of a like or dislike toggle on a comment in PanoramicVideoActivity. On
 * success it updates the like state of the row at position in the ryc_main list, and a result with
 * type 0 also requests reward points. The login-expired, token, unrecognised-code and stream-error
 * paths instead refresh the row at refreshPosition. position and refreshPosition are separate
 * constructor values and need not be equal.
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
import com.torvenia.zjs.presenter.PanoramicVideoPresenter
import com.torvenia.zjs.ui.view.commentview.CommentRecyclerView
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

/**
 * @description 切换点赞和点踩状态
 */
class ThumbUpCommentObserver(private val presenter: PanoramicVideoPresenter,
                             private val activity: PanoramicVideoActivity,
                             private val position : Int,
                             context: PanoramicVideoActivity,
                             private val refreshPosition: Int) : DisposableObserver<ResultResponse<BaseNewsResp>>() {
    override fun onComplete() {

    }

    override fun onNext(t: ResultResponse<BaseNewsResp>) {
        when (t.code) {

            ConstanceValue.typeOne -> {
                val data = t.data
                if (data != null){
                    activity.findViewById<CommentRecyclerView>(R.id.ryc_main).updateLikeStatus(data, position)
                }
                // Only type 0 awards points. addRewardPoint is called with 3 and the news id, and
                // its callback shows the like result with the returned points. That result is
                // skipped when viewOrNull is null.
                if (data != null && data.type == 0) {
                    UserUtils.addRewardPoint(3,presenter.newsId){pins ->
                        presenter.viewOrNull?.showLikeResult("点赞",pins)
                    }
                }
            }

            // Unlike the other failure branches, this one shows the message without refreshing the
            // row.
            ConstanceValue.typeTwo -> {
                t.msg.showToast()
            }

            ConstanceValue.errorCodeLogin -> {
                ZJSApplication.instance.clearUserInfo()
                ZJSApplication.instance.setUserInfo(UserInfo())
                LiveEventBus.get("user_login_state_changed", Boolean::class.java)
                        .post(false)
                ARouter.getInstance().build("/login/Login")
                        .navigation()
                activity.findViewById<CommentRecyclerView>(R.id.ryc_main).refreshItemPayload(refreshPosition)
            }

            ConstanceValue.errorCodeToken ->{
                //刷新
                activity.findViewById<CommentRecyclerView>(R.id.ryc_main).refreshItemPayload(refreshPosition)
            }

            else -> {
                t.msg?.showToast()
                activity.findViewById<CommentRecyclerView>(R.id.ryc_main).refreshItemPayload(refreshPosition)
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        // The error is shown later on the main looper, while the row refresh runs immediately
        // inside onError itself.
        Handler(Looper.getMainLooper()).post(ThumbUpErrorRunnable(e))
        activity.findViewById<CommentRecyclerView>(R.id.ryc_main).refreshItemPayload(refreshPosition)
    }
}
