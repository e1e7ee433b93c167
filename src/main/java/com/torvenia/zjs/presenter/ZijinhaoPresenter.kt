/*
 * Sends signed requests for channel lists, paged news, collecting an item and adding a channel,
 * then maps each response code to view calls, toasts or a reset of the login session. Every
 * request hashes its own parameters with the sign key and a timestamp through md5, and sends key,
 * timestamp and hash along with the parameters. Each observer is handed to addDisposable. All four
 * observers read codes the same way: typeOne is success, typeTwo toasts msg, errorCodeLogin clears
 * the session, broadcasts the logged-out state and opens the login route, and any unlisted code
 * toasts msg when present. The hotList field is written only through setHotList.
 */
package com.torvenia.zjs.presenter

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.common.utils.md5
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.BaseNewsResp
import com.torvenia.zjs.model.GovChannel
import com.torvenia.zjs.model.GovChannelList
import com.torvenia.zjs.model.GovNewsList
import com.torvenia.zjs.model.HotInfo
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.ContextExt
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.view.IZijinhaoView

import io.reactivex.observers.DisposableObserver

class ZijinhaoPresenter(view: IZijinhaoView) : BasePresenter<IZijinhaoView>(view) {
    @JvmField
    var hotList: MutableList<HotInfo>? = null

    fun getGovChannelList() {
        val userId = ZJSApplication.getInstance().userInfo.user_id
        val timestamp = Utils.currentTimestamp()
        // the user id only takes part in the signature when it is set
        val sign = if (userId.isNullOrBlank()) {
            ConstanceValue.signKey + timestamp
        } else {
            userId + ConstanceValue.signKey + timestamp
        }
        Api.services.getGoveChannelList(
            userId,
            ConstanceValue.signKey, timestamp, sign.md5()
        )
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<GovChannelList>>() {
                override fun onNext(t: ResultResponse<GovChannelList>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> {
                            val baseBean = t.data
                            if (null != baseBean) {
                                // Merges the area, department and city groups in that order into
                                // one flat list, skipping any group that is null or empty, so a
                                // success whose three groups are all empty gives the view an empty
                                // list, not null.
                                val channels = mutableListOf<GovChannel>()
                                if (!baseBean.area.isNullOrEmpty()) {
                                    channels.addAll(baseBean.area!!)
                                }
                                if (!baseBean.department.isNullOrEmpty()) {
                                    channels.addAll(baseBean.department!!)
                                }
                                if (!baseBean.city.isNullOrEmpty()) {
                                    channels.addAll(baseBean.city!!)
                                }
                                view.showGovChannels(channels)
                            } else {
                                // A success without data is reported to the view the same way as
                                // the failure branches below, with null.
                                view.showGovChannels(null)
                            }
                        }
                        // This branch only toasts; it does not call showGovChannels.
                        ConstanceValue.typeTwo -> {
                            ContextExt.showToast(t.msg)
                        }
                        // Login expiry: the session is cleared, userInfo is replaced by an empty
                        // UserInfo, listeners on "user_login_state_changed" get false, and the
                        // login screen is opened before the view is told there are no channels.
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.getInstance().clearLoginState()
                            ZJSApplication.getInstance()
                                .userInfo = UserInfo()
                            Bus.send("user_login_state_changed", false)
                            //登录
                            ARouter.getInstance().build("/login/Login")
                                .navigation()
                            view.showGovChannels(null)
                        }
                        // The token error shows no message; it only reports no channels.
                        ConstanceValue.errorCodeToken -> {
                            view.showGovChannels(null)
                        }
                        else -> {
                            if (null != t.msg) {
                                ContextExt.showToast(t.msg!!)
                            }
                            view.showGovChannels(null)
                        }
                    }
                }

                // Posting to the main looper runs showError on the UI thread whatever thread
                // delivers the error; the view call after it is not posted.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { showError(e) }
                    view.showGovChannels(null)
                }

                override fun onComplete() {
                }
            })
            .let { addDisposable(it) }
    }

    fun setHotList(d: MutableList<HotInfo>?) {
        hotList = d
    }

    /**
     * Loads one page of news for a channel id; the page size is always ConstanceValue.pageSize and
     * is part of both the request and the hash.
     */
    fun getGovNewsList(catId: Long, page: Int) {
        val timestamp = Utils.currentTimestamp()
        val userId = NewsUtils.getUserId()
        val screen_size = ZJSApplication.getInstance().screenSize2
        val plat_type = ZJSApplication.getInstance().equipmentType2
        val version = ZJSApplication.getInstance().version2
        val device_id = UserUtils.getDeviceId()
        // The hash input joins catId, userId, page, page size, platform type, device id, version,
        // screen size, key and timestamp in that order, and any change to the order changes the
        // hash. For catId 7, an empty userId and page 2 the text starts with "72", because an
        // empty userId adds nothing, while the call receives null for it.
        var signStr =
            "$catId$userId$page${ConstanceValue.pageSize}$plat_type$device_id$version$screen_size${ConstanceValue.signKey}$timestamp"
        Api.services.getGoveNewsList(
            catId, if (TextUtils.isEmpty(userId)) null else {
                userId
            }, page, ConstanceValue.pageSize, plat_type, device_id, version, screen_size,
            ConstanceValue.signKey, timestamp, signStr.md5()
        )
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<GovNewsList>>() {
                override fun onNext(t: ResultResponse<GovNewsList>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> {
                            // Only a success with non-null data reaches the view. A success
                            // without data leaves the view unchanged and does not call
                            // onNewsLoadFailed.
                            t.data?.let { baseBean ->
                                if (null != baseBean) {
                                    view.showGovNews(baseBean)
                                }
                            }
                        }
                        // Shows the server message only; neither showGovNews nor onNewsLoadFailed
                        // is called here.
                        ConstanceValue.typeTwo -> {
                            ContextExt.showToast(t.msg)
                        }
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.getInstance().clearLoginState()
                            ZJSApplication.getInstance().userInfo =
                                UserInfo()
                            Bus.send("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login")
                                .navigation()
                            // Every failure path of this request ends in onNewsLoadFailed, so the
                            // list never stays in a loading state.
                            view.onNewsLoadFailed()
                        }
                        // The token error is silent apart from the failure callback.
                        ConstanceValue.errorCodeToken -> {
                            view.onNewsLoadFailed()
                        }
                        else -> {
                            if (null != t.msg) {
                                ContextExt.showToast(t.msg!!)
                            }
                            view.onNewsLoadFailed()
                        }
                    }
                }

                // Logs, shows the error on the main looper, and then tells the view the load
                // failed.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { showError(e) }
                    view.onNewsLoadFailed()
                }

                override fun onComplete() {
                }
            })
            .let { addDisposable(it) }
    }

    /**
     * position is not sent to the server; it is only handed back to the view with the result.
     */
    fun collect(id: String?, position: Int) {
        val userId = NewsUtils.getUserId()
        val timestamp = Utils.currentTimestamp()
        // Two user ids take part: the one from NewsUtils and the application's userId. For id
        // "a1", an empty NewsUtils id and application id "42" the input is "a142KT". A null id
        // becomes the text "null" in the string template, while the call gets null.
        val signStr =
            "$id$userId${ZJSApplication.getInstance().userId}${ConstanceValue.signKey}$timestamp"
        Api.services.sendCollectNews(
            id,
            if (TextUtils.isEmpty(userId)) null else {
                userId
            }, ZJSApplication.getInstance().userId,
            ConstanceValue.signKey, timestamp, signStr.md5()
        )
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
                override fun onNext(t: ResultResponse<BaseNewsResp>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> {
                            // As with the news list, a success without data leaves the view
                            // unchanged.
                            t.data?.let { baseBean ->
                                if (null != baseBean) {
                                    view.showCollectResult(baseBean, position)
                                }
                            }

                        }
                        ConstanceValue.typeTwo -> {
                            ContextExt.showToast(t.msg)
                        }
                        // Unlike the channel and news requests, the login reset here calls no view
                        // method, so the view receives no result for this position.
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.getInstance().clearLoginState()
                            ZJSApplication.getInstance()
                                .userInfo = UserInfo()
                            Bus.send("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login")
                                .navigation()
                        }
                        // The token error code is ignored: no toast and no view call.
                        ConstanceValue.errorCodeToken -> {

                        }
                        else -> {
                            if (null != t.msg) {
                                ContextExt.showToast(t.msg!!)
                            }

                        }
                    }
                }

                // Only the error display happens; the view gets no callback for a failed collect.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { showError(e) }
                }

                override fun onComplete() {
                }
            })
            .let { addDisposable(it) }
    }

    /**
     * Saves one channel for the user in userInfo; unlike getGovChannelList, a blank user id is not
     * left out of the hash input. For user "42" and channel 9 the input is "429KT", and a null
     * user id adds the text "null".
     */
    fun addChannel(id: Long) {
        val userId = ZJSApplication.getInstance().userInfo.user_id
        val timestamp = Utils.currentTimestamp()
        var signStr =
            "$userId$id${ConstanceValue.signKey}$timestamp"
        Api.services.saveSingleChannel(
            userId,
            id,
            ConstanceValue.signKey, timestamp, signStr.md5()
        )
            .subscribeIoObserveMain()
            .subscribeWith(object : DisposableObserver<ResultResponse<BaseNewsResp>>() {
                override fun onNext(t: ResultResponse<BaseNewsResp>) {
                    when (t.code) {
                        ConstanceValue.typeOne -> {
                            // Success calls no view method and reads no response data; it
                            // broadcasts "home_channel_refresh" with true.
                            Bus.send("home_channel_refresh", true)
                        }
                        ConstanceValue.typeTwo -> {
                            ContextExt.showToast(t.msg)
                        }
                        // Same session reset as the other requests, with no view call afterwards.
                        ConstanceValue.errorCodeLogin -> {
                            ZJSApplication.getInstance().clearLoginState()
                            ZJSApplication.getInstance()
                                .userInfo = UserInfo()
                            Bus.send("user_login_state_changed", false)
                            ARouter.getInstance().build("/login/Login")
                                .navigation()
                        }
                        ConstanceValue.errorCodeToken -> {

                        }
                        else -> {
                            if (null != t.msg) {
                                ContextExt.showToast(t.msg!!)
                            }
                        }
                    }
                }

                // Failures are only logged and shown; the refresh event is sent only on success.
                override fun onError(e: Throwable) {
                    Log.e("NewsObserver", e.message.toString())
                    Handler(Looper.getMainLooper()).post { showError(e) }
                }

                override fun onComplete() {
                }
            })
            .let { addDisposable(it) }
    }
}
