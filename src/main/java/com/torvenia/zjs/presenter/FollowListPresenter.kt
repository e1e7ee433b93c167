/*
 * Loads the user's followed accounts page by page and sets the follow state of a single entry,
 * both through signed requests built from the current token, user id, app id and a millisecond
 * timestamp. getData passes the server's list to showFollowList, and follow reports back per list
 * position through updateFollowState or showFollowFailed. Both observers branch on the result code
 * the same way: a login error clears the session and navigates to the login route. Results reach
 * the view only while view or viewOrNull is non-null.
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
import com.torvenia.zjs.model.MpList
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IFollowListView
import io.reactivex.observers.DisposableObserver

class FollowListPresenter(view: IFollowListView) : BasePresenter<IFollowListView>(view) {

    fun getData(page: Int, pageSize: Int) {
        val token: String = ZJSApplication.instance.getToken()
        val userId: String = ZJSApplication.instance.userInfo.user_id
        // toLong throws NumberFormatException when user_id is not a decimal number, and it does so
        // before any request is sent.
        val id: Long = userId.toLong()
        val time: String = System.currentTimeMillis().toString()
        // The leading "" makes the chain a string concatenation, since without it id + page +
        // pageSize would be added as numbers. For example, id 42, page 1 and pageSize 20 give
        // "42120" rather than 63, followed by token, APP_ID and time.
        val sign = WebHelper.md5("" + id + page + pageSize + token + ConstanceValue.APP_ID + time)

        Api.services.listUserSubscribeMp(id, page, pageSize, token, ConstanceValue.APP_ID, time, sign)
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<MpList>>() {
                override fun onComplete() {
                }

                override fun onNext(t: ResultResponse<MpList>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> {
                            val data: MpList? = t.data
                            // data is forwarded to showFollowList without a null check.
                            view?.showFollowList(data)
                        }
                        ConstanceValue.typeTwo -> {
                            showToast(t.msg)
                        }
                        // 用户退出，请重新登录
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.instance.logout()
                            ZJSApplication.instance.userInfo = UserInfo()
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                        }
                        // Unlike follow, getData reports no failure to the view: token errors do
                        // nothing, and other codes and onError only show a toast or the error.
                        ConstanceValue.errorCodeToken -> {
                        }
                        // 其他
                        else -> t.msg?.let { showToast(it) }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        showError(e)
                    }
                }
            })
            .apply { addDisposable(this) }
    }

    fun follow(mpId: Long, position: Int) {
        val token: String = ZJSApplication.instance.getToken()
        val userId = ZJSApplication.instance.userInfo.user_id
        val time: String = System.currentTimeMillis().toString()
        // mpId is converted with toString and userId stays a string, so for example mpId 7 and
        // user_id "15" give "715", followed by token, APP_ID and time.
        val sign = WebHelper.md5(mpId.toString() + userId + token + ConstanceValue.APP_ID + time)
        Api.services.sendFocusMP(mpId.toString(), userId, token, ConstanceValue.APP_ID, time, sign)
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
                override fun onComplete() {
                }

                override fun onNext(t: ResultResponse<BaseNewsResp>) {
                    when (t.code) {
                        // 返回参数 data
                        ConstanceValue.typeOne -> {
                            val data: BaseNewsResp? = t.data
                            // A success with null data calls neither updateFollowState nor
                            // showFollowFailed, so the view gets no callback.
                            if (data != null) {
                                // position is never sent to the server; it is only passed back to
                                // the view callbacks unchanged.
                                viewOrNull?.updateFollowState(data.type, position)
                            }
                        }
                        ConstanceValue.typeTwo -> {
                            showToast(t.msg)
                        }
                        // 用户退出，请重新登录
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.instance.logout()
                            ZJSApplication.instance.userInfo = UserInfo()
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            // Every outcome except typeOne and typeTwo, including onError, ends
                            // with showFollowFailed(position).
                            viewOrNull?.showFollowFailed(position)
                        }
                        ConstanceValue.errorCodeToken -> {
                            viewOrNull?.showFollowFailed(position)
                        }
                        // 其他
                        else -> {
                            t.msg?.let { showToast(it) }
                            viewOrNull?.showFollowFailed(position)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post {
                        showError(e)
                    }
                    // Called at once, while showError waits for its main-looper message.
                    viewOrNull?.showFollowFailed(position)
                }
            })
            .apply { addDisposable(this) }
    }
}
