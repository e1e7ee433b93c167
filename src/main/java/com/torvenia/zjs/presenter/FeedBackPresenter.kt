/*
 * Runs a feedback screen's two server calls: fetching a QiNiu upload token, and sending one of
 * three kinds of submission. Each call builds a millisecond timestamp and an MD5 sign, subscribes
 * through subscribeIoObserveMain, and branches on the response code. Success goes to a view
 * callback, and typeTwo only shows a toast. errorCodeLogin logs the user out and opens the login
 * route, and the remaining failures call onFeedbackFailed. Every subscription is handed to
 * addDisposable from BasePresenter.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.Otherwise
import com.torvenia.common.extentions.WithData
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.FeedBackReq
import com.torvenia.zjs.model.QiNiuToken
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IFeedBackView
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver

class FeedBackPresenter(view: IFeedBackView) : BasePresenter<IFeedBackView>(view) {

    fun getQiNiuUploadToken() {
        val timeStamp = System.currentTimeMillis().toString()
        // The sign is the MD5 of APP_ID with the decimal millisecond timestamp appended directly,
        // with no separator, and the same timeStamp string is sent with the request.
        val sign = WebHelper.md5(ConstanceValue.APP_ID + timeStamp)
        val observer = Api.services.getQiNiuUploadToken(ConstanceValue.APP_ID, timeStamp, sign)
            .subscribeIoObserveMain()
            .subscribeWith(
                object : DisposableObserver<ResultResponse<QiNiuToken>>() {
                    override fun onComplete() {
                    }

                    override fun onNext(t: ResultResponse<QiNiuToken>) {
                        when (t.code) {
                            ConstanceValue.typeOne -> {
                                // If a success response carries null data, the view gets no
                                // callback at all, neither onUploadToken nor onFeedbackFailed.
                                t.data?.let {
                                    view?.onUploadToken(it.uptoken)
                                }
                            }
                            // Only a toast is shown here, and the view is not told the request
                            // failed.
                            ConstanceValue.typeTwo -> {//直接提示错误信息
                                val msg = t.msg
                                msg.showToast()
                            }
                            ConstanceValue.errorCodeLogin -> {//未登录去登录页
                                // Logout order: clear the stored login state, replace the user
                                // info with an empty UserInfo, and broadcast false so observers
                                // refresh. Only then does it navigate to the login route.
                                ZJSApplication.instance.clearLoginState()
                                ZJSApplication.instance.setUserInfo(UserInfo())
                                LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType)
                                    .post(false)

                                ARouter.getInstance()
                                    .build("/login/Login")
                                    .navigation()

                                view?.onFeedbackFailed()
                            }
                            ConstanceValue.errorCodeToken -> {
                                view?.onFeedbackFailed()
                            }
                            else -> {
                                // A null msg skips the toast, but the failure is still reported to
                                // the view.
                                t.msg?.showToast()
                                view?.onFeedbackFailed()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        // A Throwable without a message logs the text "null", because toString is
                        // applied to the nullable message.
                        Log.e("NewsObserver", e.message.toString())
                        // showError is posted to the main looper, so it runs on a later pass,
                        // after onFeedbackFailed below has already been called.
                        Handler(Looper.getMainLooper()).post {
                            e.showError()
                        }
                        view?.onFeedbackFailed()
                    }
                }
            )
        addDisposable(observer)
    }

    /**
     * type selects the endpoint: 0 and 1 use the two saveNews calls and 2 uses addFeedBack. Any
     * other value leaves the request null, so nothing is sent and the view gets no callback.
     */
    fun commitAdd(
        type: Int,
        title: String,
        content: String,
        mobile: String,
        name: String,
        imagesList: List<String>?
    ) {
        var realServiceInterface: Observable<ResultResponse<Any>>? = null
        // The encoded title and content are only used by types 0 and 1; type 2 puts the raw
        // strings into FeedBackReq.
        val encodeTitle = Utils.urlEncode(title)
        val encodeContent = Utils.urlEncode(content)
        val userId = ZJSApplication.instance.getUserInfo().user_id

        val timeStamp = System.currentTimeMillis().toString()
        val token = ZJSApplication.instance.getToken()
        var sign = ""
        // With no userId, the sign covers the raw fields without it. imagesList enters through its
        // toString, so ["a","b"] adds "[a, b]" and null adds "null", while the request itself
        // sends "a,b".
        val signBooleanExt = if (userId.isNullOrEmpty()) {//未登录的签名
            sign = WebHelper.md5(
                title
                        + content
                        + mobile
                        + imagesList
                        + token
                        + ConstanceValue.APP_ID
                        + timeStamp
            )
            WithData(Unit)
        } else {
            Otherwise
        }
        // The logged-in sign is only built here, with userId prepended; in the WithData case sign
        // was already assigned above.
        when (signBooleanExt) {
            is Otherwise -> {
                sign = WebHelper.md5(
                    userId
                            + title
                            + content
                            + mobile
                            + imagesList
                            + token
                            + ConstanceValue.APP_ID
                            + timeStamp
                )
            }
            is WithData<*> -> {
                signBooleanExt.value
            }
        }

        when (type) {
            0 -> {
                realServiceInterface = Api.services.saveNewsInformants(
                    userId,
                    encodeTitle,
                    encodeContent,
                    mobile,
                    name,
                    imagesList?.joinToString(","),
                    token,
                    ConstanceValue.APP_ID,
                    timeStamp,
                    sign
                )
            }
            1 -> {
                // The help-request endpoint takes no name argument, although name is still part of
                // neither sign.
                realServiceInterface = Api.services.saveNewsSeekHelp(
                    userId,
                    encodeTitle,
                    encodeContent,
                    mobile,
                    imagesList?.joinToString(","),
                    token,
                    ConstanceValue.APP_ID,
                    timeStamp,
                    sign
                )
            }
            2 -> {
                // userId is parsed with toLongOrNull, so a null or non-numeric id becomes null in
                // the request body, and images go as a list rather than a joined string.
                realServiceInterface = Api.services.addFeedBack(
                    FeedBackReq(
                        title,
                        content,
                        userId?.toLongOrNull(),
                        mobile,
                        name,
                        imagesList
                    ), token, ConstanceValue.APP_ID, timeStamp, sign
                )
            }
        }
        // The safe calls skip subscribing and addDisposable entirely when no endpoint was chosen.
        realServiceInterface?.subscribeIoObserveMain()
            ?.subscribeWith(object : DisposableObserver<ResultResponse<Any>>() {
                override fun onComplete() {

                }

                override fun onNext(t: ResultResponse<Any>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> {
                            // let is called without a safe call, so onCommitSuccess runs on
                            // success even when data is null.
                            t.data.let {
                                view?.onCommitSuccess(type)
                            }
                        }
                        ConstanceValue.typeTwo -> {//直接提示错误信息
                            val msg = t.msg
                            msg.showToast()
                        }
                        // Same logout sequence as in the token request, ending with
                        // onFeedbackFailed.
                        ConstanceValue.errorCodeLogin -> {//未登录去登录页
                            ZJSApplication.instance.clearLoginState()
                            ZJSApplication.instance.setUserInfo(UserInfo())
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType)
                                .post(false)

                            ARouter.getInstance().build("/login/Login")
                                .navigation()

                            view?.onFeedbackFailed()
                        }
                        ConstanceValue.errorCodeToken -> {
                            view?.onFeedbackFailed()
                        }
                        else -> {
                            t.msg?.showToast()
                            view?.onFeedbackFailed()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Same error handling as the token request: log, post showError to the main
                    // looper, then report the failure.
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        e.showError()
                    }
                    view?.onFeedbackFailed()
                }
            }
            )?.let { addDisposable(it) }
    }
}
