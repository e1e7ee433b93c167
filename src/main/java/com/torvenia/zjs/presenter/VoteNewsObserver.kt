/*
 * Handles a BaseNewsResp reply for the item newsId. A typeOne reply with data passes the data's
 * type to callback. When that type is 0, it also calls UserUtils.addRewardPoint and shows the
 * resulting message through the presenter's view. The login error code resets the session and
 * opens the login route, and other codes show msg.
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

class VoteNewsObserver : DisposableObserver<ResultResponse<BaseNewsResp>>() {
    /**
     * All three lateinit properties must be set before subscribing. callback is read on every
     * typeOne reply with data, while newsId and presenter are read only when the type is 0.
     */
    lateinit var newsId: String
    lateinit var presenter: FeikaPresenter
    lateinit var callback: (type: Int) -> Unit

    override fun onComplete() {
    }

    override fun onNext(t: ResultResponse<BaseNewsResp>) {
        when (t.code) {
            ConstanceValue.typeOne -> {
                t.data?.let {
                    callback(it.type)
                    if (it.type == 0) {
                        // The reward call receives 3 and newsId. Its message callback goes to
                        // presenter.view and is skipped when that view is null.
                        UserUtils.addRewardPoint(3, newsId) { msg ->
                            presenter.view?.showMessage("点赞", msg)
                        }
                    }
                }
            }
            ConstanceValue.typeTwo -> {
                showToast(t.msg)
            }

            ConstanceValue.errorCodeLogin -> {
                ZJSApplication.instance.clearSession()
                ZJSApplication.instance.userInfo = UserInfo()
                Bus.post("user_login_state_changed", false)
                ARouter.getInstance().build("/login/Login").navigation()
            }
            ConstanceValue.errorCodeToken -> {

            }
            else -> {
                t.msg?.let {
                    showToast(it)
                }
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        Handler(Looper.getMainLooper()).post {
            showError(e)
        }
    }

}
