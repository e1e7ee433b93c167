/*
 * Handles the server's answer to a vote. On success with data, onSuccess gets the data's type, and
 * a type of 0 also adds reward points whose result goes to the presenter's view. Other codes show
 * the message, end the login, or are ignored. Errors are logged and handed to VoteErrorRunnable.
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

class AtlasVoteObserver:DisposableObserver<ResultResponse<BaseNewsResp>>(){

    lateinit var presenter: AtlasPresenter

    /**
     * It is read on every success with data, so it must be set before the first reply, or the read
     * throws.
     */
    lateinit var  onSuccess:(Int)->Unit

    lateinit var newsId:String

    override fun onNext(t: ResultResponse<BaseNewsResp>) {
        when {
            t.code == ConstanceValue.typeOne -> {
                t.data?.let {
                    onSuccess(it.type)
                    //获取积分
                    if (it.type == 0) {
                        // Only type 0 earns points: the call passes 3 and newsId, and shows its
                        // callback's value with showMessage.
                        UserUtils.addRewardPoint(3, newsId, {
                            presenter.view?.showMessage("点赞", it)
                        })
                    }
                }
            }
            t.code == ConstanceValue.typeTwo -> {
                showToast(t.msg)
            }
            // A lapsed login clears the session, empties userInfo, posts false on
            // "user_login_state_changed", then opens the login route.
            t.code == ConstanceValue.errorCodeLogin -> {
                //登录失效
                ZJSApplication.instance.clearSession()
                ZJSApplication.instance.userInfo = UserInfo()
                //发送退出登录通知
                Bus.post("user_login_state_changed", false)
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
        // Posted to the main looper, so the runnable runs on the main thread whatever thread
        // delivered the error.
        Handler(Looper.getMainLooper()).post(VoteErrorRunnable(e))
    }
}
