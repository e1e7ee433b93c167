/*
 * DisposableObserver that matches TextLiveNewsSubscriber1 step for step. It turns a news response
 * into presenter updates and calls to its lambda fields. All of presenter, onData, onEmpty,
 * onNull, onFailure and onErrorAction are lateinit, so they must be assigned before the observer
 * is subscribed. A success with a null data field calls onNull. A typeTwo response only shows a
 * toast. Login, token and unknown codes all finish with onFailure.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.extentions.otherwise
import com.torvenia.common.extentions.withBoolean
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.TextLiveNews
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.utils.showToast

import io.reactivex.observers.DisposableObserver

class TextLiveNewsSubscriber2 : DisposableObserver<ResultResponse<TextLiveNews>>() {

    lateinit var presenter: TextLivePresenter
    /**
     * This flag picks between onData and onEmpty for a successful non-null response.
     */
    var hasCallback: Boolean = false

    lateinit var onData: (news: TextLiveNews) -> Unit
    lateinit var onEmpty: (news: TextLiveNews) -> Unit
    lateinit var onNull: () -> Unit
    lateinit var onFailure: () -> Unit
    lateinit var onErrorAction: () -> Unit

    override fun onNext(t: ResultResponse<TextLiveNews>) {
        when (t.code) {
            ConstanceValue.typeOne -> t.data?.let { news ->
                presenter.data = news
                presenter.title = news.title
                hasCallback.withBoolean {
                    onData(news)
                }.otherwise {
                    onEmpty(news)
                }
            } ?: kotlin.run {
                onNull()
            }

            ConstanceValue.typeTwo -> showToast(t.msg)

            // The app is logged out and the login screen is opened before onFailure runs, and the
            // change is announced as false on user_login_state_changed.
            ConstanceValue.errorCodeLogin -> {
                ZJSApplication.instance.clearLoginState()
                ZJSApplication.instance.setUserInfo(UserInfo())
                LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                ARouter.getInstance().build("/login/Login").navigation()
                onFailure()
            }

            // A token error shows no toast and does no navigation, and only signals onFailure.
            ConstanceValue.errorCodeToken -> {
                onFailure()
            }

            else -> {
                t.msg?.let {
                    showToast(it)
                }
                onFailure()
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NewsObserver", e.message.toString())
        // Only showError is deferred to the main looper. onErrorAction is called immediately after
        // the post.
        Handler(Looper.getMainLooper()).post {
            e.showError()
        }
        onErrorAction()
    }

    override fun onComplete() {

    }
}
