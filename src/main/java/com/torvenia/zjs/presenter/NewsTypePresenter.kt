/*
 * Fetches one page of a channel's news and toggles a news item's collection state through the API
 * service, signing each request with an MD5 over its parameters, the app id and a millisecond
 * timestamp. Each request is run through subscribeIoObserveMain, and its observer is passed to
 * addDisposable so the base presenter can dispose it. Both methods dispatch on the response code
 * in the same way: typeOne hands data to the view, and errorCodeLogin resets the stored user and
 * opens the login route. getData ends every other outcome, errors included, with obtainDataFailed,
 * while collectionColumn calls the view only on success.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.NewsMap
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.INewsTypeView
import io.reactivex.observers.DisposableObserver

class NewsTypePresenter(view:INewsTypeView) :BasePresenter<INewsTypeView>(view){

    /**
     * 获取频道号列表
     */
    fun getData(mpId:Long, page:Int,size:Int,subscribe:Int?){
        // userId may be null; the elvis operators below put empty text into the signed string in
        // its place, and do the same for a null subscribe, so for example mpId 5, no user, page 1,
        // size 10 and no subscribe sign as "5110" followed by the app id and time.
        val userId = ZJSApplication.getInstance().getUserInfo().user_id
        val time = System.currentTimeMillis().toString()
        // The signed order puts page before size, while getMpNews takes size before page, so the
        // two orders are not the same and are kept apart.
        val sign = WebHelper.md5("${mpId}${userId ?: ""}${page}${size}${subscribe ?: ""}${ConstanceValue.APP_ID}${time}")
        val requestLogin = Api.services.getMpNews(mpId,userId,size,page,subscribe,ConstanceValue.APP_ID,time,sign)
        requestLogin.subscribeIoObserveMain().subscribeWith(object : DisposableObserver<ResultResponse<NewsMap>>() {
            override fun onNext(t: ResultResponse<NewsMap>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        // When data is null, the elvis branch reports the load as failed instead
                        // of showing anything.
                        t.data?.let {
                            view.showNewsMap(it)
                        }?:let {
                            view.obtainDataFailed()
                        }
                    }
                    // This path shows the message and ends the load as failed, like the other
                    // failure codes.
                    ConstanceValue.typeTwo -> {//失败
                        t.msg.showToast()
                        view.obtainDataFailed()
                    }
                    // Replaces the stored user with a fresh UserInfo, posts false on the
                    // "user_login_state_changed" bus and opens the "/login/Login" route before
                    // ending the load.
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearUserInfo()//清空userinfo
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        view.obtainDataFailed()
                    }
                    // This code ends the load without showing a message.
                    ConstanceValue.errorCodeToken -> {
                        view.obtainDataFailed()
                    }
                    else -> {
                        t.msg?.showToast()
                        view.obtainDataFailed()
                    }
                }
            }
            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", "${e.message}")
                // showError is posted to the main looper and so runs on a later turn, while
                // obtainDataFailed below is called at once.
                Handler(Looper.getMainLooper()).post {
                    e.showError()
                }
                view.obtainDataFailed()
            }
        }).apply { addDisposable(this) }

    }

    fun collectionColumn(newsId:String,position:Int){
        val token = ZJSApplication.getInstance().deviceToken
        val userId = ZJSApplication.getInstance().getUserInfo().user_id
        val time = System.currentTimeMillis().toString()
        // Here userId and token go into the template without elvis operators, so a null value is
        // signed as the text "null".
        val sign = WebHelper.md5("$newsId$userId${token}${ConstanceValue.APP_ID}${time}")
        Api.services.sendCollectNews(newsId, userId, token, ConstanceValue.APP_ID,time, sign).subscribeIoObserveMain().subscribeWith(object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
            override fun onNext(t: ResultResponse<BaseNewsResp>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        // A success with null data calls nothing on the view.
                        t.data?.let {
                            // The type returned by the server is passed back together with the
                            // caller's position, so the view can update that row.
                            view.showCollectResult(it.type,position)
                        }
                    }
                    ConstanceValue.typeTwo -> {//失败
                        t.msg.showToast()
                    }
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearUserInfo()//清空userinfo
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                        ARouter.getInstance().build("/login/Login").navigation()
                    }
                    // This code is ignored.
                    ConstanceValue.errorCodeToken -> {

                    }
                    else -> {
                        t.msg?.showToast()
                    }
                }
            }
            override fun onComplete() {
            }

            // Errors are logged and shown, but the view gets no callback.
            override fun onError(e: Throwable) {
                Log.e("NewsObserver", "${e.message}")
                Handler(Looper.getMainLooper()).post {
                    e.showError()
                }
            }
        }).apply { addDisposable(this) }
    }
}
