/*
 * Routes each VideoNews response to the caller's callbacks by its result code. On success with
 * data, the presenter stores the data, then onSuccess or onOtherwise runs, as useSuccessCallback
 * selects. An expired login clears the session, broadcasts the change and opens the login route.
 * Stream errors are logged, shown on the main thread and end in onFailure.
 */
package com.torvenia.zjs.ui.activity

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.model.VideoNews
import com.torvenia.zjs.presenter.VideoNewsPresenter
import com.torvenia.zjs.utils.toast
import io.reactivex.observers.DisposableObserver

class GetNewsObserver(val presenter : VideoNewsPresenter, val useSuccessCallback: Boolean, val onSuccess: (item: VideoNews) -> Unit, val onOtherwise: (item: VideoNews) -> Unit, val onEmpty: () -> Unit, val onFinish: () -> Unit, val onFailure: () -> Unit) : DisposableObserver<ResultResponse<VideoNews>>() {

    override fun onNext(t: ResultResponse<VideoNews>) {
        when (t.code) {
            ConstanceValue.CODE_SUCCESS -> {
                val data = t.data
                if (data != null) {
                    // The presenter holds the data before either callback runs.
                    presenter.setVideoNews(data)
                    if (useSuccessCallback) onSuccess(data) else onOtherwise(data)
                } else {
                    // A success code with null data counts as empty, not as a failure.
                    onEmpty()
                }
            }

            ConstanceValue.CODE_SHOW_MESSAGE -> {
                val msg = t.msg

                // Only the message is shown here; no callback runs in this branch.
                msg.toast()
            }
            ConstanceValue.CODE_LOGIN_EXPIRED -> {
                ZJSApplication.getInstance().clearLoginData()
                val userInfo = UserInfo()
                // A blank UserInfo replaces the stored one after the login data is cleared.
                ZJSApplication.getInstance().setUserInfo(userInfo)
                LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                ARouter.getInstance().build("/login/Login").navigation()
                onFinish()
            }

            ConstanceValue.CODE_SILENT_FAIL -> {
                onFinish()
            }

            else -> {
                val msg = t.msg
                msg?.toast()
                onFinish()
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        // onError can run off the main thread, so showing the error is posted to the main looper,
        // while onFailure runs at once on the calling thread.
        Handler(Looper.getMainLooper()).post { e.showError() }
        onFailure()
    }

    override fun onComplete() {

    }
}
