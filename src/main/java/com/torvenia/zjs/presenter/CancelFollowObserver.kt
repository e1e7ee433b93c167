/*
 * Handles the server's answer to an unfollow request by switching on its result code and reporting
 * to the view of the attached FollowListPresenter. On success the returned type goes to
 * showCancelFollowResult, a login error clears the session and opens the login route, and the
 * other outcomes close the progress dialog. The presenter field must be assigned before the
 * observer can get events, because every callback except onComplete reads it.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.utils.showToast
import io.reactivex.observers.DisposableObserver

class CancelFollowObserver : DisposableObserver<ResultResponse<BaseNewsResp>>() {
    lateinit var presenter: FollowListPresenter
    override fun onComplete() {
    }

    override fun onNext(t: ResultResponse<BaseNewsResp>) {
        when (t.code) {
            // 返回参数 data
            ConstanceValue.typeOne -> {
                // showCancelFollowResult returns Unit, so the closeProgressDialog fallback runs
                // only when data or the view is null.
                val data: BaseNewsResp? = t.data
                // 无数据或视图已释放时再取一次视图关闭进度框
                data?.let { presenter.view?.showCancelFollowResult(it.type) } ?: presenter.view?.closeProgressDialog()
            }
            ConstanceValue.typeTwo -> {
                showToast(t.msg)
            }
            // 用户退出，请重新登录
            ConstanceValue.errorCodeLogin -> {
                // Session teardown order: logout, replace userInfo with a fresh UserInfo, post
                // false on the login-state bus, then navigate to the login route.
                ZJSApplication.instance.logout()
                ZJSApplication.instance.userInfo = UserInfo()
                LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                ARouter.getInstance().build("/login/Login").navigation()
                presenter.view?.closeProgressDialog()
            }
            ConstanceValue.errorCodeToken -> {
                presenter.view?.closeProgressDialog()
            }
            // 其他
            else -> {
                // When msg is null no toast is shown, while the typeTwo branch passes msg to
                // showToast without a check.
                t.msg?.let { showToast(it) }
                presenter.view?.closeProgressDialog()
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        // Posting defers showError to a later main-looper message, so when onError runs on the
        // main thread the dialog below closes first.
        Handler(Looper.getMainLooper()).post {
            showError(e)
        }
        // Every path except typeOne and typeTwo ends with closeProgressDialog, including login and
        // token errors.
        presenter.view?.closeProgressDialog()
    }
}
