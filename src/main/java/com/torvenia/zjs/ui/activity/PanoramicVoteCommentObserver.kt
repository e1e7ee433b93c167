/*
 * Handles the server response to a like request on a panoramic video, branching on the response
 * code. All four lateinit properties must be assigned before the observer is subscribed. A success
 * code passes the data to onSuccess and, for type 0, awards reward points and reports them through
 * the presenter's view. An expired login clears the session, broadcasts a logged-out state and
 * opens the login route. Other failing codes end in onFailure, and stream errors end in onError.
 */
package com.torvenia.zjs.ui.activity

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.presenter.PanoramicVideoPresenter
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showToast

import io.reactivex.observers.DisposableObserver

/**
 * 点赞的observer
 */
class PanoramicVoteCommentObserver: DisposableObserver<ResultResponse<BaseNewsResp>>(){
    /**
     * Reading any of these before it is assigned throws UninitializedPropertyAccessException, and
     * only when the branch that uses it runs.
     */
    lateinit var onSuccess: (news: BaseNewsResp) -> Unit
    lateinit var onFailure: () -> Unit
    lateinit var onError: () -> Unit
    lateinit var presenter:PanoramicVideoPresenter

    override fun onNext(t: ResultResponse<BaseNewsResp>) {
        when {
            t.code == ConstanceValue.typeOne -> {
                // A success code with null data calls neither onSuccess nor the reward step.
                t.data?.let {
                    onSuccess(it)
                }
                t.data?.let {
                    if (it.type == 0) {//app赞成功加积分提示
                        // viewOrNull lets the reward result be dropped when no view is attached,
                        // rather than failing.
                        UserUtils.addRewardPoint(3, presenter.getVideoId()) {
                            presenter.viewOrNull()?.showLikeResult("点赞", it)
                        }
                    }
                }
            }
            t.code == ConstanceValue.typeTwo -> {
                showToast(t.msg)

            }
            //账号失效，重新登录
            t.code == ConstanceValue.errorCodeLogin -> {
                // The session and user info are reset before the false event is posted, so
                // listeners already see the logged-out state.
                ZJSApplication.instance.clearSession()
                ZJSApplication.instance.setUserInfo(UserInfo())
                LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)

                val userCenterLoginPath = "/login/Login"
                ARouter.getInstance()
                    .build(userCenterLoginPath)
                    .navigation()
                onFailure()
            } //token过期
            t.code == ConstanceValue.errorCodeToken -> {
                onFailure()
            }
            else -> {
                // The toast appears only when msg is non-null, but onFailure runs in both cases.
                t.msg?.let {
                    showToast(t.msg)
                }
                onFailure()
            }
        }
    }


    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        // The error UI goes through the main looper because onError can arrive on a background
        // thread, while the onError lambda runs directly on the calling thread.
        Handler(Looper.getMainLooper()).post(ErrorRunnable(e))
        onError()
    }

    override fun onComplete() {
        // no op
    }
}
