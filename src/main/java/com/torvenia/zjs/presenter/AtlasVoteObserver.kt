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

/**
 * Handles the server reply to a vote on an atlas. On success it passes the reply's type code to
 * callback and, when that type is 0, requests reward points and shows their result through the
 * presenter's view. Other codes show a message, or, for the login error, sign the user out and
 * open the login route.
 */
class AtlasVoteObserver : DisposableObserver<ResultResponse<BaseNewsResp>>() {

    /**
     * All three lateinit fields must be set before subscribing. presenter and targetId are read
     * only when a success reply carries type 0.
     */
    lateinit var presenter: AtlasPresenter
    lateinit var targetId: String
    lateinit var callback: (type: Int) -> Unit

    override fun onComplete() {

    }

    override fun onNext(t: ResultResponse<BaseNewsResp>) {
        when (t.code) {
            ConstanceValue.typeOne -> {
                t.data?.let {
                    callback(it.type)
                    if (it.type == 0) {
                        UserUtils.addRewardPoint(
                            3,
                            targetId
                        ){
                            // The result is shown only if presenter.view is still non-null.
                            presenter.view?.showMessage("点赞", it)
                        }
                    }
                }
            }
            ConstanceValue.typeTwo -> {
                val msg = t.msg
                showToast(msg)
            }
            ConstanceValue.errorCodeLogin -> {
                ZJSApplication.instance.clearUserInfo()
                ZJSApplication.instance.userInfo = UserInfo()
                Bus.post("user_login_state_changed", false)
                ARouter.getInstance().build("/login/Login").navigation()
            }
            ConstanceValue.errorCodeToken -> {

            }
            else -> {
                val msg = t.msg
                if (msg != null) showToast(msg)
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        // Posting to the main looper runs showError on the UI thread whichever thread onError
        // arrives on.
        Handler(Looper.getMainLooper()).post { e.showError() }
    }

}
