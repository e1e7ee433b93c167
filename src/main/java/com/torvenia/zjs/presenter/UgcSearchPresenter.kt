/*
 * Presenter that loads UGC topics for a search screen. searchHot fetches a short hot list and
 * quickSearch fetches the matches for a keyword. Each call builds its own DisposableObserver,
 * subscribes it, and passes it to addDisposable. Both observers branch on the response code: a
 * success updates the view, typeTwo shows a toast, and a login error clears the session and opens
 * the login screen. Every view call goes through viewOrNull, so nothing is shown when no view is
 * attached.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.network.PageT
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.ugc.model.bean.UgcTopic
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IUgcSearchView

import io.reactivex.observers.DisposableObserver

class UgcSearchPresenter(view: IUgcSearchView) : BasePresenter<IUgcSearchView>(view) {

    fun searchHot() {
        // This call passes an empty string with 6 and 1. quickSearch passes the keyword with 500
        // and 1 instead.
        val observable = Api.services.getTopicPageList("", 6, 1)
            .subscribeIoObserveMain()
        val observer = object : DisposableObserver<ResultResponse<PageT<UgcTopic>>>() {
            override fun onNext(t: ResultResponse<PageT<UgcTopic>>) {
                when (t.code) {
                    ConstanceValue.typeOne -> t.data?.let {
                        // Topics are shown only when total is above zero. A zero total or null
                        // data leaves the view unchanged.
                        if (it.total > 0) {
                            viewOrNull?.showUgcTopics(it.list)
                        }
                    }
                    ConstanceValue.typeTwo -> showToast(t.msg)
                    // The session is reset, false is broadcast on user_login_state_changed, and
                    // the login route is opened, but the view itself is not updated.
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.instance.clearLoginState()
                        ZJSApplication.instance.setUserInfo(UserInfo())
                        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                        ARouter.getInstance().build("/login/Login").navigation()
                    }
                    // A token error is ignored here, so no message is shown and the view is not
                    // updated.
                    ConstanceValue.errorCodeToken -> {
                    }
                    else -> {
                        t.msg?.let { showToast(it) }
                    }
                }
            }

            // The error is logged and shown on the main looper, but the view gets no call, so
            // whatever it showed before stays.
            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post {
                    e.showError()
                }
            }

            override fun onComplete() {
            }
        }
        observable.subscribe(observer)
        addDisposable(observer)
    }

    fun quickSearch(keyword: String) {
        val observable = Api.services.getTopicPageList(keyword, 500, 1)
            .subscribeIoObserveMain()
        val observer = object : DisposableObserver<ResultResponse<PageT<UgcTopic>>>() {
            override fun onNext(t: ResultResponse<PageT<UgcTopic>>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        // Null data or a null list falls through to showUgcSearchEmpty. A non-null
                        // but empty list still goes to showUgcSuggestions.
                        t.data?.list?.also {
                            viewOrNull?.showUgcSuggestions(it)
                        } ?: kotlin.run {
                            viewOrNull?.showUgcSearchEmpty()
                        }
                    }

                    ConstanceValue.typeTwo -> showToast(t.msg)
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.instance.clearLoginState()
                        ZJSApplication.instance.setUserInfo(UserInfo())
                        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        // Apart from typeTwo, which only shows a toast, every non-success branch
                        // ends with showUgcSearchEmpty, so the view always receives a result.
                        viewOrNull?.showUgcSearchEmpty()
                    }
                    ConstanceValue.errorCodeToken ->{
                        viewOrNull?.showUgcSearchEmpty()
                    }
                    else -> {
                        t.msg?.let { showToast(it) }
                        viewOrNull?.showUgcSearchEmpty()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post {
                    e.showError()
                }
                // This call runs right away on the current thread, not inside the block posted to
                // the main looper.
                viewOrNull?.showUgcSearchEmpty()
            }

            override fun onComplete() {
            }
        }
        observable.subscribe(observer)
        // The observer is handed to addDisposable only after subscribe has been called on it.
        addDisposable(observer)
    }
}
