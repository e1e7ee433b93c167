/*
 * Loads one of two lists of user submissions, chosen by listType: 0 calls listNewsInformants and 1
 * calls listNewsSeekHelp. Both branches share one set of signed parameters built from user id,
 * session token, app id and a timestamp, and differ only in endpoint and element type. Results go
 * to the view's showAroundNews, and failures go to getListFail. Callers set listType before
 * calling getList. Any value other than 0 or 1 sends no request and triggers no view callback.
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
import com.torvenia.zjs.model.NewsBaoliaoResp
import com.torvenia.zjs.model.NewsHelpResp
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.INewsHelpListView
import io.reactivex.observers.DisposableObserver

class NewsHelpListPresenter(view: INewsHelpListView) : BasePresenter<INewsHelpListView>(view) {
    /**
     * This field is read at each getList call, so changing it only affects the next load.
     */
    var listType = 0

    /**
     * Unlike NewsAccountHomePresenter, this reads the application instance and user info without
     * safe calls.
     */
    fun getList(){
        val userId=  ZJSApplication.getInstance().getUserInfo().user_id
        val time= System.currentTimeMillis().toString()
        val token= ZJSApplication.getInstance().getSessionToken()
        // Example: userId 7 and token "abc" give md5("7abc" + APP_ID + time). A null userId or
        // token would appear in the digest as the text "null".
        val sign= WebHelper.md5("${userId}${token}${ConstanceValue.APP_ID}${time}")
        // This when has no else branch, so other listType values fall through silently.
        when(listType){
            0->{//爆料
                val observable =  Api.services.listNewsInformants(userId,token,
                    ConstanceValue.APP_ID,time,sign).subscribeIoObserveMain()
                // Observer for the type 0 list, whose elements are NewsBaoliaoResp.
                val observer = object : DisposableObserver<ResultResponse<List<NewsBaoliaoResp>>>() {
                    override fun onNext(baseResp: ResultResponse<List<NewsBaoliaoResp>>) {
                        when (baseResp?.code) {
                            ConstanceValue.typeOne -> {//成功侧
                                val list  = baseResp?.data
                                // Only null data counts as failure here. An empty list is passed
                                // on as a successful result.
                                if (list != null) {
                                    view.showAroundNews(list)
                                }else{
                                    view.getListFail()
                                }
                            }
                            ConstanceValue.typeTwo -> {
                                // This branch and success are the only paths that skip
                                // getListFail.
                                showToast(baseResp.msg)
                            }
                            ConstanceValue.errorCodeLogin -> {//鉴权失败（退出登录，跳转登录页面）
                                // Logout sequence: clear the session, reset user info, broadcast
                                // the state change, open login, then tell the view loading failed.
                                ZJSApplication.getInstance().clearSession()
                                ZJSApplication.getInstance().setUserInfo(UserInfo())
                                Bus.post("user_login_state_changed", false)
                                ARouter.getInstance().build("/login/Login").navigation()
                                viewOrNull?.getListFail()
                            }
                            ConstanceValue.errorCodeToken -> {//token失效
                                // In this presenter, this code is handled only as a list failure.
                                viewOrNull?.getListFail()
                            }
                            else -> {
                                baseResp?.msg?.let { showToast(it) }
                                // The toast appears only when msg is non-null, but failure is
                                // reported either way.
                                viewOrNull?.getListFail()
                            }
                        }
                    }

                    override fun onError(ex: Throwable) {
                        Log.e("NewsObserver", ex.message.toString())
                        // The error display is queued on the main looper, while getListFail is
                        // called immediately.
                        Handler(Looper.getMainLooper()).post { ex.showError() }
                        viewOrNull?.getListFail()
                    }

                    override fun onComplete() {}
                }
                //添加Disposable管理
                observable.subscribe(observer)
                // Registered so the base presenter can dispose an in-flight list load.
                addDisposable(observer)
            }
            // Type 1 list: it uses the same userId, token, time and sign computed above, since
            // this endpoint takes the same parameters.
            1->{//求助
                val observable =  Api.services.listNewsSeekHelp(userId,token, ConstanceValue.APP_ID,time,sign).subscribeIoObserveMain()
                val observer = object : DisposableObserver<ResultResponse<List<NewsHelpResp>>>() {
                    override fun onNext(baseResp: ResultResponse<List<NewsHelpResp>>) {
                        when (baseResp?.code) {
                            ConstanceValue.typeOne -> {//成功侧
                                val list  = baseResp?.data
                                // As with type 0, an empty list counts as success and only null
                                // data fails.
                                if (list != null) {
                                    view.showAroundNews(list)
                                }else{
                                    view.getListFail()
                                }
                            }
                            ConstanceValue.typeTwo -> {
                                // As in the other branch, typeTwo shows a toast but leaves the
                                // view without a failure callback.
                                showToast(baseResp.msg)
                            }
                            ConstanceValue.errorCodeLogin -> {//鉴权失败（退出登录，跳转登录页面）
                                ZJSApplication.getInstance().clearSession()
                                ZJSApplication.getInstance().setUserInfo(UserInfo())
                                Bus.post("user_login_state_changed", false)
                                ARouter.getInstance().build("/login/Login").navigation()
                                // Same logout sequence as the type 0 branch, with failure reported
                                // last.
                                viewOrNull?.getListFail()
                            }
                            ConstanceValue.errorCodeToken -> {//token失效
                                viewOrNull?.getListFail()
                            }
                            else -> {
                                baseResp?.msg?.let { showToast(it) }
                                // Unknown codes show the message if present and then report
                                // failure.
                                viewOrNull?.getListFail()
                            }
                        }
                    }

                    override fun onError(ex: Throwable) {
                        Log.e("NewsObserver", ex.message.toString())
                        Handler(Looper.getMainLooper()).post { ex.showError() }
                        // Network or parsing errors end the load as a failure once the error
                        // display has been queued.
                        viewOrNull?.getListFail()
                    }

                    override fun onComplete() {}
                }
                //添加Disposable管理
                observable.subscribe(observer)
                // Each getList call adds another tracked observer, and earlier loads are not
                // disposed here.
                addDisposable(observer)
            }
        }
    }
}
