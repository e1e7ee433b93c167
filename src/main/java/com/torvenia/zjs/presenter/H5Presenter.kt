/*
 * Requests one news article's detail for a web-content screen and routes the response code to the
 * view. getData gathers the signed-in user, device id, version, screen size and a timestamp,
 * concatenates them with the article parameters into a signature string, and sends its MD5 as the
 * last request argument. The observer sends a success with data to showArticle. Transport errors
 * and every other code end in getDataFail after a toast or a login reset, except the refused code,
 * which is handled separately below.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.basemvp.BaseUserActionPresenter
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.ArticleNews
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.getScreenHeight
import com.torvenia.zjs.utils.getScreenWidth
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IH5View
import io.reactivex.observers.DisposableObserver

class H5Presenter(v: IH5View) : BaseUserActionPresenter<IH5View>(v) {

    /**
     * userId is the caller's value and goes into the request and the signature as given. The
     * signed-in user's id is read separately from the application just below.
     */
    fun getData(newsId: String, userId: Long){
        val userid = ZJSApplication.instance.userInfo.user_id
        val currentTimestamp = Utils.currentTimestamp()
        val equipment_type = ZJSApplication.instance.equipmentType2
        val deviceId = UserUtils.getDeviceId()

        val version = ZJSApplication.instance.version2
        val applicationContext = ZJSApplication.instance.applicationContext
        // Screen size is sent as width and height joined by an asterisk, for example 1080*2340, as
        // read from the application context.
        val screenSize = "${applicationContext.getScreenWidth()}*${applicationContext.getScreenHeight()}"

        // The signature joins the request's values in the order the request passes them, with a
        // missing signed-in user id turned into an empty string. Changing any piece or its order
        // here without the matching request argument changes the MD5 sent below.
        val sign = ConstanceValue.NEWS_DETAIL_SOURCE + newsId + userId + "11" + (userid ?: "") + equipment_type +
                deviceId + version + screenSize + ConstanceValue.APP_ID + currentTimestamp

        Api.services.getNewsArticleDetailList(ConstanceValue.NEWS_DETAIL_SOURCE, newsId, userId,
            1, 1,userid, equipment_type,
                deviceId, version, screenSize,
                ConstanceValue.APP_ID, currentTimestamp, WebHelper.md5(sign))
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<ArticleNews>>() {
                override fun onNext(t: ResultResponse<ArticleNews>) {
                    when (t.code) {
                        ConstanceValue.CODE_SUCCESS -> {
                            val data = t.data
                            // A success code without a payload still counts as a failure for the
                            // view.
                            if (data != null) {
                                view.showArticle(data)
                            }else{
                                view.getDataFail()
                            }
                        }
                        // This code shows the message and calls onNewsRefused, not getDataFail, so
                        // the view does not enter its failure state.
                        ConstanceValue.CODE_ERROR -> {
                            t.msg.showToast()
                            viewOrNull?.onNewsRefused()
                        }
                        // An expired session clears the stored login state and replaces the user
                        // with a blank UserInfo. It then posts false on the login-state bus so
                        // listeners can react, opens the login route, and ends the load as failed.
                        ConstanceValue.CODE_LOGIN_EXPIRED -> {
                            ZJSApplication.instance.clearLoginState()
                            ZJSApplication.instance.userInfo = UserInfo()
                            LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            viewOrNull?.getDataFail()
                        }
                        ConstanceValue.CODE_FAIL_SILENT -> {
                            viewOrNull?.getDataFail()
                        }
                        else -> {
                            t.msg?.showToast()
                            viewOrNull?.getDataFail()
                        }
                    }
                }

                // Errors are logged, shown through showError posted to the main looper, and
                // reported via getDataFail. The failure paths use viewOrNull, so they are skipped
                // when no view is present.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { showError(e) }
                    viewOrNull?.getDataFail()
                }

                override fun onComplete() {}
            })
            .let { addDisposable(it) }
    }
}
