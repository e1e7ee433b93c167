/*
 * Reacts to the reply to a comment like or unlike. Success calls onData with the reply body, or
 * onNoData when it is null. A body of type 0 also adds reward points for the presenter's news item
 * and shows the like result on the view if one is attached. Login-expired, token and other codes
 * end in onFinished, the login code after resetting the session and opening the login screen. A
 * transport error shows the error and calls onFailure. All lateinit callbacks and presenter must
 * be set before subscribing.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

class VoteCommentObserver1 : DisposableObserver<ResultResponse<BaseNewsResp>>() {
    override fun onNext(response: ResultResponse<BaseNewsResp>) {
        when (response.code) {
            ConstanceValue.typeOne -> {
                val data = response.data
                if (data == null) {
                    onNoData()
                } else {
                    onData(data)
                }
                // Only a body with type 0 earns the reward, and only after onData has run. The
                // result reaches the view only while viewOrNull is non-null.
                if (data != null && data.type == 0) {
                    UserUtils.addRewardPoint(3, presenter.newsId) { number ->
                        presenter.viewOrNull?.showLikeResult("点赞", number)
                    }
                }
            }
            // This code shows the message only; none of the callbacks run.
            ConstanceValue.typeTwo -> response.msg.showToast()
            ConstanceValue.errorCodeLogin -> {
                // 清理用户校验信息，清除登录态用户信息
                ZJSApplication.getInstance().clearSession()
                ZJSApplication.getInstance().setUserInfo(UserInfo())
                Bus.liveData<Boolean>("user_login_state_changed").post(false)
                // Navigation to login comes after the session, user and bus state are reset;
                // onFinished runs last.
                ARouter.getInstance().build("/login/Login")
                    .navigation()
                onFinished()
            }
            ConstanceValue.errorCodeToken -> {
                onFinished()
            }
            else -> {
                response.msg?.showToast()
                onFinished()
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        Handler(Looper.getMainLooper()).post {
            // showError is queued on the main looper, so onFailure runs before the error is shown.
            showError(e)
        }
        onFailure()
    }

    override fun onComplete() {
    }

    /**
     * 返回数据
     */
    lateinit var onData: (BaseNewsResp) -> Unit

    /**
     * 没有内容时
     */
    lateinit var onNoData: () -> Unit

    /**
     * 请求返回非成功状态时
     */
    lateinit var onFinished: () -> Unit

    /**
     * 请求失败
     */
    lateinit var onFailure: () -> Unit

    /**
     * Supplies newsId for the reward call and viewOrNull for showing its result; it must be set
     * before a type-0 success arrives.
     */
    lateinit var presenter: VideoNewsPresenter
}
