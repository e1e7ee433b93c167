/*
 * Routes a vote response by result code. It reports back through lateinit callbacks that must be
 * set before a response reaches them: onResult gets the data on success, and onDone runs for the
 * token, login-expired and unrecognised codes. A success with data.type 0 also requests reward
 * points and shows the count on the presenter's view. Stream failures are logged, shown on the
 * main thread, and then reported through onError.
 */
package com.torvenia.zjs.ui.activity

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
import com.torvenia.zjs.presenter.CommentPresenter
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showToast

import io.reactivex.observers.DisposableObserver

class VoteObserver : DisposableObserver<ResultResponse<BaseNewsResp>>() {
    lateinit var onResult: (data: BaseNewsResp) -> Unit
    lateinit var onDone: () -> Unit
    lateinit var onError: () -> Unit
    /**
     * Supplies newsId for the reward request and viewOf() for the message; it must be set before a
     * success arrives.
     */
    lateinit var presenter:CommentPresenter
    override fun onComplete() {

    }

    override fun onNext(t: ResultResponse<BaseNewsResp>) {
        when (t.code) {
            ConstanceValue.typeOne -> {

                // If data is null, onResult is skipped and the reward check below fails too,
                // because it reads t.data again.
                t.data?.apply {
                    onResult(this)
                }
                // Only data.type 0 requests reward points, 3 for presenter.newsId; the returned
                // count is shown via viewOf(), and a null view skips the message.
                if(t.data!=null&&t.data!!.type==0){
                    UserUtils.addRewardPoint(3,presenter.newsId) { count ->
                        presenter.viewOf()
                            ?.showMessage("点赞", count)
                    }
                }
            }

            // Neither this branch nor the success branch calls onDone.
            ConstanceValue.typeTwo -> {
                showToast(t.msg)
            }
            ConstanceValue.errorCodeToken -> {
                onDone()
            }
            ConstanceValue.errorCodeLogin -> {
                ZJSApplication.getInstance().clearSession()
                ZJSApplication.getInstance().userInfo = UserInfo()
                Bus.post("user_login_state_changed", false)

                ARouter.getInstance().build("/login/Login")
                    .navigation()
                // After the session is reset and the login route is opened, onDone is still
                // called.
                onDone()
            }

            else -> {
                // A null msg shows no toast, but onDone still runs.
                t.msg?.apply {
                    showToast(this)
                }
                onDone()
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        Handler(Looper.getMainLooper()).post {
            showError(e)
        }
        // The onError callback runs on the calling thread right away, so it can run before the
        // posted showError block.
        onError.invoke()
    }
}
