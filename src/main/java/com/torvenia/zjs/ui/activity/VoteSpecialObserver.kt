/*
 * Applies the result of VoteClickListener's approve request to the activity's presenter. On
 * success, data.type 0 marks the item liked and raises likeCount, any other type unlikes and
 * lowers it, and the activity then redraws its count. A new like also requests reward points. An
 * expired login clears the session and opens the login route, and stream failures are shown on the
 * main thread.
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
import com.torvenia.zjs.presenter.AtlasPresenter
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

/**
 * When built by VoteClickListener, presenter is the same object as
 * clickListener.activity.presenter.
 */
class VoteSpecialObserver(private val presenter: AtlasPresenter, private val newsId: String?, private val clickListener: VoteClickListener):DisposableObserver<ResultResponse<BaseNewsResp>>(){

    override fun onNext(t: ResultResponse<BaseNewsResp>) {
        when {
            t.code == ConstanceValue.typeOne -> {
                t.data?.let {
                    // Example: likeCount 5 and type 0 give like true and a count of 6; a later
                    // type 1 gives like false and 5 again. The count is adjusted locally, not read
                    // from the response.
                    clickListener.activity.presenter.like = it.type == 0
                    if (clickListener.activity.presenter.like) {
                        clickListener.activity.presenter.likeCount++
                    } else {
                        clickListener.activity.presenter.likeCount--
                    }
                    // Called after both like and likeCount change, so the activity sees the
                    // updated pair.
                    clickListener.activity.updateVoteCount()
                    //获取积分
                    if (it.type == 0) {
                        // Inside this lambda, it is the callback's own argument, not the response
                        // data; a null presenter.view skips the message.
                        UserUtils.addRewardPoint(3, newsId, {
                            presenter.view?.showMessage("点赞", it)
                        })
                    }
                }

            }
            t.code == ConstanceValue.typeTwo -> {
                showToast(t.msg)
            }
            t.code == ConstanceValue.errorCodeLogin -> {
                //登录失效
                ZJSApplication.instance.clearSession()
                // The session and user info are reset before the bus event so that listeners see
                // the logged-out state.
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
        // Posting to the main looper keeps showError on the UI thread whichever thread reports the
        // failure.
        Handler(Looper.getMainLooper()).post(VoteSpecialErrorRunnable(e))
    }
}
