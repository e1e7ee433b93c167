/*
 * Shows the user's browsing history one page at a time and deletes history entries by id, or all
 * of them through clearHistory. Requests are signed the same way as in the other presenters: MD5
 * over the request values, APP_ID and a millisecond timestamp, with each observer registered
 * through addDisposable. List results go through primaryView, which reads view. Deletion results
 * go through currentView, which reads viewOrNull and is skipped when that is null. A login-expired
 * code on either request clears user data, broadcasts a logged-out state on the Bus and opens the
 * login route.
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
import com.torvenia.zjs.view.IMyHistoryView
import io.reactivex.observers.DisposableObserver

/**
 * 历史浏览
 */
class MyHistoryPresenter(view: IMyHistoryView): BasePresenter<IMyHistoryView>(view) {

        /**
         * Reads view on every access, so list results are delivered with a plain call and no null
         * check.
         */
        private val primaryView: IMyHistoryView
                                get() = view
        /**
         * Nullable, so every deletion callback below goes through a safe call.
         */
        private val currentView: IMyHistoryView?
                                get() = viewOrNull

    //我的历史浏览列表
    fun getHistoryList(page: Int) {
        val user_id = ZJSApplication.getInstance().getUserInfo().user_id
        val access_token = ZJSApplication.getInstance().accessToken
        val pageSize = ConstanceValue.pageSize
        val time = System.currentTimeMillis().toString()
        // Same value order as the favourites list sign: user id, pageSize, page, token, APP_ID,
        // time.
        val sign = WebHelper.md5(user_id+pageSize+page+access_token+ConstanceValue.APP_ID+time)
        // Browsing history comes back as a CollectionList, the same type used for favourites.
        Api.services.listUserBrowseNews(user_id, pageSize, page, access_token, ConstanceValue.APP_ID, time, sign)
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<CollectionList>>(){
                override fun onNext(t: ResultResponse<CollectionList>) {
                    when(t.code){
                        //正确处理
                        ConstanceValue.typeOne ->{
                            t.data?.let {
                                primaryView.showHistory(it)
                            }
                        }
                        //错误提示
                        ConstanceValue.typeTwo -> {
                            // Unlike the other failure codes, this one only shows a toast and
                            // leaves the view's contents alone.
                            t.msg.showToast()
                        }
                        ConstanceValue.errorCodeLogin ->{
                            //用户信息已过期，请重新登录
                            ZJSApplication.getInstance().clearUserData()
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            Bus.onSendBoolean("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            // Every failure path except typeTwo ends in showHistoryEmpty.
                            primaryView.showHistoryEmpty()
                        }
                        ConstanceValue.errorCodeToken ->{
                            // A token error shows the empty state without a toast or a logout.
                            primaryView.showHistoryEmpty()
                        }
                        else ->{
                            //服务器返回错误值
                            t.msg?.showToast()
                            primaryView.showHistoryEmpty()
                        }
                    }

                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        e.showError()
                    }
                    // A transport error is handled like a failed response: an error message is
                    // posted to the main thread and the empty state is shown.
                    primaryView.showHistoryEmpty()
                }

                override fun onComplete() {

                }

            }).let { addDisposable(it) }
    }

    /**
     * Deletes by sending the literal "all" as news_ids, which also becomes part of the sign.
     */
    fun clearHistory() {
        deleteHistory("all")
    }

    //我的历史浏览删除
    fun deleteHistory(news_ids: String) {
        val user_id = ZJSApplication.getInstance().getUserInfo().user_id
        val access_token = ZJSApplication.getInstance().accessToken
        val time = System.currentTimeMillis().toString()
        // Same value order as the favourites delete sign, so single and full deletion share one
        // request shape.
        val sign = WebHelper.md5(user_id+news_ids+access_token+ConstanceValue.APP_ID+time)
        Api.services.deleteMyHistoryNews(user_id, news_ids,access_token, ConstanceValue.APP_ID, time, sign)
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<Any>>(){
                override fun onNext(t: ResultResponse<Any>) {
                    when(t.code){
                        //正确处理
                        ConstanceValue.typeOne ->{
                            //获取当前View，未被销毁才会执行
                            currentView?.onClearSuccess()
                        }
                        //错误提示
                        ConstanceValue.typeTwo -> {
                            t.msg.showToast()
                            // After the toast, the same message is passed to the view and may be
                            // null.
                            currentView?.showHistoryError(t.msg)
                        }
                        ConstanceValue.errorCodeLogin ->{
                            //用户信息已过期，请重新登录
                            ZJSApplication.getInstance().clearUserData()
                            ZJSApplication.getInstance().setUserInfo(UserInfo())
                            Bus.onSendBoolean("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            //弹框提示删除错误
                            currentView?.showHistoryError(t.msg)
                        }
                        ConstanceValue.errorCodeToken ->{
                            //弹框提示删除错误
                            currentView?.showHistoryError(t.msg)
                        }
                        else ->{
                            //服务器返回错误值
                            t.msg?.showToast()
                            //弹框提示删除错误
                            currentView?.showHistoryError(t.msg)
                        }
                    }

                }

                // A transport error has no server message, so the view receives an empty string.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        e.showError()
                    }
                    //弹框提示删除错误
                    currentView?.showHistoryError("")
                }

                // Completion needs no handling, because both outcomes are already reported in
                // onNext or onError.
                override fun onComplete() {
                }

            }).let { addDisposable(it) }
    }
}
