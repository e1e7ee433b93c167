/*
 * Loads the government channel lists, adds a channel and toggles a channel subscription. Each of
 * these sends a signed Api.services request observed through subscribeIoObserveMain. A signature
 * joins the user id (left out when blank in the load and subscribe calls), the request values,
 * ConstanceValue.signKey and a timestamp, then hashes the string with md5. A successful load
 * caches the GovChannelList in channelList, which the three getters read, and fills the view's
 * three sections. A successful add or subscribe posts true on home_channel_refresh, and the
 * login-error code in any call clears the session and opens the login route.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.md5
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.GovChannel
import com.torvenia.zjs.model.GovChannelList
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IGovernmentSubscribeView

import io.reactivex.observers.DisposableObserver

class GovernmentSubscribePresenter(view: IGovernmentSubscribeView) :
    BasePresenter<IGovernmentSubscribeView>(view) {

    /**
     * Holds the last lists that loaded with data, and stays null until then. The failure paths
     * reset the views but leave this value as it is, so the getters keep returning the earlier
     * lists.
     */
    private var channelList: GovChannelList? = null

    /**
     * 重设三个栏目列表
     */
    private fun resetChannelViews() {
        // Passing null to all three sections gives the empty state. getGoveChannelList uses it for
        // null data and on every error path.
        view.showSubscribedChannels(null)
        view.showAllChannels(null)
        view.showRecommendChannels(null)
    }

    /**
     * All three getters return null before the first successful load.
     */
    fun getAreaChannels(): List<GovChannel>? {
        return channelList?.area
    }
    fun getCityChannels(): List<GovChannel>? {
        return channelList?.city
    }
    fun getDepartmentChannels(): List<GovChannel>? {
        return channelList?.department
    }

    /**
     * 加载地方政务号栏目列表
     */
    fun getGoveChannelList() {
        // userId may be null or blank. It goes into the request as it stands.
        val userId = ZJSApplication.instance.userInfo.user_id
        val currentTimestamp = Utils.currentTimestamp()
        // The branch keeps a null id from being written into the string as the text null. For
        // example, a blank id signs signKey plus the timestamp, while id u1 signs u1, signKey and
        // then the timestamp.
        val signString: String =
            if (userId.isNullOrBlank()) "${ConstanceValue.signKey}${currentTimestamp}"
            else "${userId}${ConstanceValue.signKey}${currentTimestamp}"
        val md5Sign = signString.md5()
        Api.services
            .getGoveChannelList(
                userId,
                ConstanceValue.signKey,
                currentTimestamp,
                md5Sign
            )
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<GovChannelList>>() {
                override fun onNext(response: ResultResponse<GovChannelList>) {
                    when (response.code) {
                        ConstanceValue.typeOne -> {
                            // also returns the data, so resetChannelViews runs only when data is
                            // null.
                            response.data?.also {
                                channelList = it
                                // The sections are filled across names: area goes to the
                                // subscribed section, department to all channels and city to the
                                // recommended section.
                                view.showSubscribedChannels(it.area)
                                view.showAllChannels(it.department)
                                view.showRecommendChannels(it.city)
                            } ?: resetChannelViews()
                        }
                        // This code only shows a toast, and the sections keep what they already
                        // show.
                        ConstanceValue.typeTwo -> {
                            response.msg.showToast()
                        }
                        // The session is cleared, an empty UserInfo is set, false is posted on
                        // user_login_state_changed and the login route opens. The sections are
                        // then emptied.
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.instance.clearSession()
                            ZJSApplication.instance.userInfo = UserInfo()
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                            resetChannelViews()
                        }
                        ConstanceValue.errorCodeToken -> {
                            resetChannelViews()
                        }
                        else -> {
                            response.msg?.showToast()
                            resetChannelViews()
                        }
                    }
                }

                // The error is logged, showError is posted to the main looper and the sections are
                // emptied.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { e.showError() }
                    resetChannelViews()
                }

                override fun onComplete() {
                }
            })
                .addDispose()
    }

    /**
     * 添加栏目
     */
    fun addChannel(channelId: Long) {
        // Unlike the load and subscribe calls, this one puts the user id into the signature as it
        // stands, even when it is blank.
        val userId = ZJSApplication.instance.userInfo.user_id
        val currentTimestamp = Utils.currentTimestamp()
        val signString = "${userId}${channelId}${ConstanceValue.signKey}${currentTimestamp}"
        val md5Sign = signString.md5()
        Api.services
            .saveSingleChannel(userId, channelId, ConstanceValue.signKey, currentTimestamp, md5Sign)
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
                override fun onNext(response: ResultResponse<BaseNewsResp>) {
                    when (response.code) {
                        ConstanceValue.typeOne -> {
                            response.data?.also {
                            }
                            // The refresh event sits outside the empty also block, so it is posted
                            // even when data is null.
                            Bus.post("home_channel_refresh", true)
                        }
                        ConstanceValue.typeTwo -> {
                            response.msg.showToast()
                        }
                        // The same logout sequence runs here, but no refresh event is posted.
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.instance.clearSession()
                            ZJSApplication.instance.userInfo = UserInfo()
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                        }
                        // The token-error code is ignored.
                        ConstanceValue.errorCodeToken -> {
                        }
                        else -> {
                            response.msg?.showToast()
                        }
                    }
                }

                // Only logging and the error display happen here, and the view gets no callback.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { e.showError() }
                }

                override fun onComplete() {
                }
            })
                .addDispose()
    }

    /**
     * 关注一个新闻栏目
     * @param channelId 栏目id
     * @param groupPosition 该栏目所在区块位置
     * @param childPosition 该栏目显示位置
     * @param channelView 用来通知此栏目视图，表示关注过程是否已经结束
     */
    fun subscribe(channelId: Long, groupPosition: Int, childPosition: Int, channelView: View) {
        // The device token is read once, so the signature and the request carry the same value.
        val userId = ZJSApplication.instance.userInfo.user_id
        val deviceToken = ZJSApplication.instance.deviceToken
        val currentTimestamp = Utils.currentTimestamp()
        // As in getGoveChannelList, a blank id is left out of the signature. For example, id u1
        // with channel 5 signs u1, 5, the token, signKey and the timestamp.
        val signString =
            if (userId.isNullOrBlank()) "${channelId}${deviceToken}${ConstanceValue.signKey}${currentTimestamp}"
            else "${userId}${channelId}${deviceToken}${ConstanceValue.signKey}${currentTimestamp}"
        val md5Sign = signString.md5()
        Api.services
            .subscribeGovernmentChannel(
                userId, channelId, deviceToken, ConstanceValue.signKey, currentTimestamp, md5Sign
            )
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
                override fun onNext(response: ResultResponse<BaseNewsResp>) {
                    when (response.code) {
                        ConstanceValue.typeOne -> {
                            // response.data?.type == 0 is false when data is null, so a missing
                            // payload reports the same state as a non-zero type.
                            view.updateSubscribeState(
                                (response.data?.type == 0), groupPosition, childPosition
                            )
                            // 通知栏目板块刷新
                            Bus.post("home_channel_refresh", true)
                        }
                        ConstanceValue.typeTwo -> {
                            response.msg.showToast()
                        }
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.instance.clearSession()
                            ZJSApplication.instance.userInfo = UserInfo()
                            Bus.post("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login").navigation()
                        }
                        ConstanceValue.errorCodeToken -> {
                        }
                        else -> {
                            response.msg?.showToast()
                        }
                    }
                }

                // Even on error, onSubscribeFinished is called, so channelView learns that the
                // subscribe call has ended.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { e.showError() }
                    view.onSubscribeFinished(groupPosition, childPosition, channelView)
                }

                // RxJava ends a stream with either onComplete or onError, so onSubscribeFinished
                // runs once per request. On success, it runs after onNext has updated the
                // subscribe state.
                override fun onComplete() {
                    view.onSubscribeFinished(groupPosition, childPosition, channelView)
                }
            })
                .addDispose()
    }
}
