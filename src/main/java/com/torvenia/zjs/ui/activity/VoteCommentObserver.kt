/*
 * Receives a ResultResponse<BaseNewsResp> as an RxJava observer and routes each result code to
 * callbacks that the caller assigns. The four lambdas and presenter are lateinit, so they must be
 * set before subscribing, or reaching a branch that uses one throws.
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
import com.torvenia.zjs.presenter.AudioPresenter
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.showToast

import io.reactivex.observers.DisposableObserver

class VoteCommentObserver : DisposableObserver<ResultResponse<BaseNewsResp>>() {
  lateinit var onSuccess: (BaseNewsResp) -> Unit
  lateinit var onEmpty: () -> Unit
  lateinit var onFailed: () -> Unit
  lateinit var onErrorCallback: () -> Unit
  lateinit var presenter: AudioPresenter
  override fun onNext(t: ResultResponse<BaseNewsResp>) {
    when (t.code) {
      ConstanceValue.typeOne -> {
        val response = t.data
        if (response == null) {
          onEmpty()
        } else {
          onSuccess(response)
        }
        // This runs after onSuccess; type 0 also makes a reward-point call, and its result goes to
        // the presenter's attached view if there is one.
        if (response != null && response.type == 0) {
          // 加积分后把点赞结果交给页面显示
          UserUtils.addRewardPoint(
              3, presenter.newsId
          ) {
            presenter.getAttachedView()?.showLikeResult("点赞", it)
          }
        }
      }
      ConstanceValue.typeTwo -> {
        showToast(t.msg)
      }
      ConstanceValue.errorCodeLogin -> {
        // A login error clears the stored login, resets the user, posts false on the login-state
        // channel and opens the login route before onFailed.
        ZJSApplication.getInstance().clearLoginInfo()
        ZJSApplication.getInstance().userInfo = UserInfo()
        LiveEventBus.get("user_login_state_changed", Boolean::class.java).post(false)
        ARouter.getInstance().build("/login/Login").navigation()
        onFailed()
      }
      ConstanceValue.errorCodeToken -> onFailed()
      else -> {
        t.msg?.let { showToast(it) }
        onFailed()
      }
    }
  }

  override fun onError(e: Throwable) {
    Log.e("NewsObserver", e.message.toString())
    // The runnable is posted to the main thread, while onErrorCallback runs at once on the thread
    // that delivered the error.
    Handler(Looper.getMainLooper()).post(VoteCommentErrorRunnable(e))
    onErrorCallback()
  }

  override fun onComplete() {
  }
}
