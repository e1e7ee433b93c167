/*
 * Loads the signed-in user's favourite news one page at a time and deletes favourites by id,
 * sending each request through Api.services. Both methods read the user id and access token from
 * ZJSApplication, build an MD5 sign from the request values plus APP_ID and a millisecond
 * timestamp, and register their observer with addDisposable. Each response is branched on its
 * code. The success code hands the result to the view. The login-expired code clears user data,
 * broadcasts a logged-out state on the Bus, opens the login route and reports failure. Every other
 * code, and any transport error, also reports failure to the view.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.CollectionList
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IMyCollectionView
import io.reactivex.observers.DisposableObserver

/**
 * 我的收藏
 */
class MyCollectionPresenter(view: IMyCollectionView): BasePresenter<IMyCollectionView>(view) {

    //我的收藏列表
    fun getCollectionList(page: Int) {
        // The user id is read fresh on each call, so after a login-expired response it comes from
        // the new UserInfo() set in that branch.
        val user_id = ZJSApplication.getInstance().getUserInfo().user_id
        val access_token = ZJSApplication.getInstance().accessToken
        val pageSize = ConstanceValue.pageSize
        val time = System.currentTimeMillis().toString()
        // The sign is the MD5 of these values joined in this exact order, so reordering or adding
        // a value changes the digest. The same time string is also sent as a parameter.
        val sign = WebHelper.md5(user_id+pageSize+page+access_token+ConstanceValue.APP_ID+time)
        Api.services.listUserFavoriteNews(user_id, pageSize, page, access_token, ConstanceValue.APP_ID, time, sign)
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<CollectionList>>(){
                // Every code, including an unrecognised one, ends in exactly one branch; only the
                // success branch touches data.
                override fun onNext(t: ResultResponse<CollectionList>) {
                    when(t.code){
                        //正确处理
                        ConstanceValue.typeOne ->{
                            // The safe call on viewOrNull skips the update when no view is
                            // attached.
                            viewOrNull?.showCollections(t.data!!)
                        }
                        //错误提示
                        ConstanceValue.typeTwo -> {
                            // Here the server's message is shown as a toast before the list is
                            // told the load failed.
                            t.msg.showToast()
                            viewOrNull?.showCollectionsFailed()
                        }
                        ConstanceValue.errorCodeLogin ->{
                            //用户信息已过期，请重新登录
                            ZJSApplication.getInstance().clearUserData()
                            // The old user info is replaced by a new UserInfo() rather than left
                            // in place, so later reads of getUserInfo() no longer return the
                            // expired user.
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            // Subscribers to "user_login_state_changed" receive false so they can
                            // react to the logout.
                            Bus.onSendBoolean("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            // After opening the login screen, the list still gets showCollectionsFailed,
                            // so its loading state ends.
                            viewOrNull?.showCollectionsFailed()
                        }
                        // A token error only ends the list's loading state: there is no toast and
                        // no logout.
                        ConstanceValue.errorCodeToken ->{
                            viewOrNull?.showCollectionsFailed()
                        }
                        else ->{
                            //服务器返回错误值
                            t.msg?.showToast()
                            viewOrNull?.showCollectionsFailed()
                        }
                    }

                }

                override fun onError(e: Throwable) {
                    // e.message may be null; toString() then logs the text "null" instead of
                    // failing.
                    Log.e("NewsObserver", e.message.toString())
                    // showError is posted to the main looper, so it runs on the main thread
                    // whichever thread delivers onError, and it runs after the current call
                    // returns.
                    Handler(Looper.getMainLooper()).post {
                        e.showError()
                    }
                    // Every failure path ends with showCollectionsFailed, so the list never stays in a
                    // loading state.
                    viewOrNull?.showCollectionsFailed()
                }

                // Nothing happens on completion; all outcomes are handled in onNext or onError.
                override fun onComplete() {

                }

            }).let { addDisposable(it) }
    }

    //我的收藏删除
    fun deleteCollection(news_ids: String) {
        val user_id = ZJSApplication.getInstance().getUserInfo().user_id
        val access_token = ZJSApplication.getInstance().accessToken
        val time = System.currentTimeMillis().toString()
        // Unlike the list sign, this one uses news_ids in place of pageSize and page. The same
        // order is repeated in the request parameters.
        val sign = WebHelper.md5(user_id+news_ids+access_token+ConstanceValue.APP_ID+time)
        Api.services.deleteMyFavoriteNews(user_id, news_ids,access_token, ConstanceValue.APP_ID, time, sign)
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<Any>>(){
                // A deletion result is reported through onDeleteSuccess or showDeleteFailed, never
                // through the list callbacks.
                override fun onNext(t: ResultResponse<Any>) {
                    when(t.code){
                        //正确处理
                        ConstanceValue.typeOne ->{
                            //删除成功，重新加载收藏
                            viewOrNull?.onDeleteSuccess()
                        }
                        //错误提示
                        ConstanceValue.typeTwo -> {
                            t.msg.showToast()
                            // t.msg is passed as it arrived and may be null, as the safe call in
                            // the else branch allows.
                            viewOrNull?.showDeleteFailed(t.msg)
                        }
                        ConstanceValue.errorCodeLogin ->{
                            //用户信息已过期，请重新登录
                            ZJSApplication.getInstance().clearUserData()
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            Bus.onSendBoolean("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            //弹框提示删除错误
                            viewOrNull?.showDeleteFailed(t.msg)
                        }
                        ConstanceValue.errorCodeToken ->{
                            //弹框提示删除错误
                            viewOrNull?.showDeleteFailed(t.msg)
                        }
                        else ->{
                            //服务器返回错误值
                            t.msg?.showToast()
                            //弹框提示删除错误
                            viewOrNull?.showDeleteFailed(t.msg)
                        }
                    }

                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        e.showError()
                    }
                    // A transport error has no server message, so an empty string is passed.
                    viewOrNull?.showDeleteFailed("")
                }

                override fun onComplete() {

                }

            }).let { addDisposable(it) }
    }

}
