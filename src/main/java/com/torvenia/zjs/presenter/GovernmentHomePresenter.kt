/*
 * Loads one page of a government channel's news and sends a collect request for a single item,
 * then reports the results to the IGovernmentHomeView given to the constructor. Each call builds a
 * signature by joining its request values with ConstanceValue.signKey and a fresh timestamp, then
 * hashes the string with MD5Util.md5. The request runs through subscribeIoObserveMain. Both
 * observers route response.code the same way, and the login-error code clears the session and
 * opens the login route.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.MD5Util
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.GovNewsList
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IGovernmentHomeView

import io.reactivex.observers.DisposableObserver

class GovernmentHomePresenter(view: IGovernmentHomeView) : BasePresenter<IGovernmentHomeView>(view) {

    // 加载政务号新闻列表
    fun loadData(channelId: Long, currentPage: Int) {
        // The timestamp and device fields are read once, so the signature and the request carry
        // the same values.
        val currentTimestamp = Utils.currentTimestamp()
        val userId = NewsUtils.getUserId()
        val screenSize = ZJSApplication.instance.screenSize2
        val equipmentType = ZJSApplication.instance.equipmentType2
        val version = ZJSApplication.instance.version2
        val deviceId = UserUtils.getDeviceId()
        // The values are joined in the same order as getGoveNewsList's arguments, ending with
        // signKey and the timestamp. Reordering or changing any piece changes the hash. The page
        // size is fixed at ConstanceValue.pageSize, so currentPage alone selects the page.
        val signString =
            channelId.toString() + userId + currentPage.toString() + ConstanceValue.pageSize.toString() + equipmentType + deviceId + version + screenSize + ConstanceValue.signKey + currentTimestamp.toString()
        val md5Sign = MD5Util.md5(signString)
        // A null or blank userId is sent as null, so the request carries no user.
        Api.services
            .getGoveNewsList(
                channelId,
                if (!userId.isNullOrBlank()) userId else null,
                currentPage,
                ConstanceValue.pageSize,
                equipmentType,
                deviceId,
                version,
                screenSize,
                ConstanceValue.signKey,
                currentTimestamp,
                md5Sign
            )
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<GovNewsList>>() {
                // Only the code that matches ConstanceValue.typeOne shows news. Every other code
                // except typeTwo falls back to the empty state.
                override fun onNext(response: ResultResponse<GovNewsList>) {
                    when (response.code) {
                        ConstanceValue.typeOne -> {
                            // let returns the Unit result of showGovNews, which is never null, so
                            // the elvis fallback to showGovEmpty runs only when data is null.
                            response.data?.let {
                                view.showGovNews(it)
                            }?: view.showGovEmpty()
                        }
                        ConstanceValue.typeTwo -> response.msg.showToast()
                        // For the login-error code, the session is cleared and userInfo is
                        // replaced by an empty UserInfo. Listeners on user_login_state_changed
                        // then receive false, the login route opens and the list is emptied.
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.instance.clearSession()
                            ZJSApplication.instance.userInfo = UserInfo()
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            view.showGovEmpty()
                        }
                        // The token-error code only empties the list, with no toast and no
                        // navigation.
                        ConstanceValue.errorCodeToken -> view.showGovEmpty()
                        else -> {
                            // Any other code shows the server message when there is one and
                            // empties the list.
                            response.msg?.showToast()
                            view.showGovEmpty()
                        }
                    }
                }
                override fun onComplete() {
                }
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    // showError is posted to the main looper, so it runs on the UI thread
                    // whichever thread delivers onError. The empty state is shown straight away.
                    Handler(Looper.getMainLooper()).post { e.showError() }
                    view.showGovEmpty()
                }
            })
                .addDispose()
    }

    /**
     * position is not sent to the server. It is only handed back through showCollectResult so the
     * view can update that row.
     */
    fun onCollection(newsId: String, position: Int) {
        val userId = NewsUtils.getUserId()
        val currentTimestamp = Utils.currentTimestamp()
        // The signature order matches the arguments of sendCollectNews: newsId, userId,
        // deviceToken, signKey, then the timestamp.
        val signString =
            "${newsId}${userId}${ZJSApplication.instance.deviceToken}${ConstanceValue.signKey}${currentTimestamp}"
        val sign = MD5Util.md5(signString)
        Api.services
            .sendCollectNews(
                newsId,
                if (!userId.isNullOrBlank()) userId else null,
                ZJSApplication.instance.deviceToken,
                ConstanceValue.signKey,
                currentTimestamp,
                sign
            )
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
                override fun onNext(response: ResultResponse<BaseNewsResp>) {
                    when (response.code) {
                        ConstanceValue.typeOne -> {
                            // When data is null, the view gets no result for this position.
                            response.data?.also {
                                view.showCollectResult(it, position)
                            }
                        }
                        ConstanceValue.typeTwo -> response.msg.showToast()
                        // This is the same logout sequence as in loadData, but it leaves the view
                        // untouched.
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.instance.clearSession()
                            ZJSApplication.instance.userInfo = UserInfo()
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                        }
                        // The token-error code is ignored.
                        ConstanceValue.errorCodeToken -> {
                        }
                        else -> response.msg?.showToast()
                    }
                }

                // The error is logged and shown, but the view gets no callback for this position.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { e.showError() }
                }
                override fun onComplete() {
                }
            })
                .addDispose()
    }
}
