/*
 * Loads a channel catalogue, pushes its groups to the view, and saves the user's edits to it. When
 * the user is logged in, channels come from a signed server request and are cached locally before
 * display. Otherwise they come from local storage, or from an online sync when the application
 * flags one as needed or the local read fails. Saving sends a comma-joined id list to the server
 * when logged in, and writes local storage otherwise. Every request is registered through
 * addDisposable, and each path ends by closing the progress dialog or reporting save success or
 * failure.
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
import com.torvenia.zjs.model.AllChannel
import com.torvenia.zjs.model.Channel2
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.readAllChannelsFromSP
import com.torvenia.zjs.utils.saveAllChannels
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.utils.synchronizeAllChannelsFromOnline
import com.torvenia.zjs.view.IChannelSubscribeView

import io.reactivex.observers.DisposableObserver

class ChannelSubscribePresenter(view: IChannelSubscribeView) :
    BasePresenter<IChannelSubscribeView>(view) {
    /**
     * Both values are read once, on first access, and kept for this presenter's lifetime, so a
     * later login or logout is not seen here.
     */
    private val isLogin by lazy { ZJSApplication.getInstance().userId.isNotBlank() }
    private val userId by lazy { ZJSApplication.getInstance().userId }

    /**
     * Resets every section to null and closes the dialog; used when the server reports success but
     * sends no data.
     */
    fun clearViews() {
        with(view) {
            closeProgressDialog()
            showChannelOrder(null)
            showRecommendChannels(null)
            showSubscribedChannels(null)
            showOtherChannels(null)
            showAllChannels(null)
        }
    }

    fun loadChannels() {
        if (isLogin) {
            listAllChannelsOnline()

        } else {
            // Even when no sync is flagged, a failed local read still falls back to
            // synchronizeAllChannels.
            if (ZJSApplication.getInstance().isChannelSyncNeeded) {
                synchronizeAllChannels()
            } else {
                listAllChannelsOffline()
            }
        }
    }

    private fun listAllChannelsOnline() {
        val time = Utils.currentTimestamp()
        // The same timestamp goes into both the signature and the request, concatenated in the
        // order userId, APP_ID, time.
        val sign = WebHelper.md5(userId + ConstanceValue.APP_ID + time)

        val bgObservable =
            Api.services.listAllChannels(userId, ConstanceValue.APP_ID, time, sign)
        val observable = bgObservable.subscribeIoObserveMain()
        val observer = object : DisposableObserver<ResultResponse<AllChannel>>() {
            override fun onNext(t: ResultResponse<AllChannel>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        // Runs before the null check and does nothing on null data, so the saved
                        // and shown copy carries the user-added flag on every non-stick tag.
                        t.data?.apply {
                            for (tag in myTags) {
                                //非置顶频道标记为用户添加
                                if (!tag.isStick()) {
                                    tag.isUserAdd = true
                                }
                            }
                        }
                        // Returning here skips the cache write, so an empty reply never overwrites
                        // stored channels.
                        if (t.data == null) {
                            clearViews()
                            return
                        }
                        saveAllChannels(t.data!!)
                        showChannels(t.data!!)

                    }
                    ConstanceValue.typeTwo -> {
                        showToast(t.msg)
                        view.closeProgressDialog()
                    }
                    // Forces a full logout: clears user info, broadcasts false on the login-state
                    // bus and opens the login route.
                    ConstanceValue.errorCodeLogin -> {
                        //重新登录
                        ZJSApplication.getInstance().logout()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        LiveEventBus.get("user_login_state_changed", Boolean::class.java).post(false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        view.closeProgressDialog()
                    }
                    // A token error closes the dialog silently, with no message shown.
                    ConstanceValue.errorCodeToken -> {
                        view.closeProgressDialog()
                    }
                    else -> {
                        t.msg?.let {
                            showToast(it)
                        }
                        view.closeProgressDialog()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                // showError is posted to the main looper rather than called directly.
                Handler(Looper.getMainLooper()).post { e.showError() }
                view.closeProgressDialog()
            }

            override fun onComplete() {

            }
        }
        observable.subscribe(observer)
        // Registering the observer lets the presenter dispose the request, which stops later
        // callbacks from touching the view.
        addDisposable(observer)
    }

    /**
     * On a read error this falls through to an online sync instead of showing an error.
     */
    private fun listAllChannelsOffline() {
        addDisposable(
            readAllChannelsFromSP().subscribeIoObserveMain()
                .subscribe(
                    {
                        showChannels(it)
                    },
                    {
                        synchronizeAllChannels()
                    }
                )
        )
    }

    private fun synchronizeAllChannels() {
        addDisposable(
            synchronizeAllChannelsFromOnline().subscribeIoObserveMain()
                .subscribe(
                    {
                        showChannels(it)
                    },
                    {
                        // A failed sync only closes the dialog; the sections keep whatever they
                        // showed before.
                        view.closeProgressDialog()
                    }
                )
        )
    }

    /**
     * Logged-in users save only myTags remotely, while guests store the whole AllChannel locally.
     */
    fun updateChannels(allChannel: AllChannel) {
        if (isLogin) {
            saveUserChannelsOnline(allChannel.myTags)
        } else {
            saveChannels(allChannel)
        }
    }

    private fun saveChannels(allChannel: AllChannel) {
        saveAllChannels(allChannel)
        view.onSaveSuccess()
    }

    private fun saveUserChannelsOnline(channels: List<Channel2>) {
        val time = Utils.currentTimestamp()
        // Stick channels are left out of the save request. For example, non-stick ids 3 and 7 give
        // "3,7", and an empty list gives an empty string.
        val subscribeChannels = channels.filter { !it.isStick() }
        val addIdsStr = subscribeChannels.map { it.channelId }.joinToString(",")

        // The id string is signed between userId and APP_ID, so the order here must match the
        // request parameters.
        val sign = WebHelper.md5(userId + addIdsStr + ConstanceValue.APP_ID + time)

        val bgObservable = Api.services.saveUserChannels(
            userId, addIdsStr, ConstanceValue.APP_ID, time,
            sign
        )

        val observable = bgObservable.subscribeIoObserveMain()
        // Every branch ends in exactly one onSaveSuccess or onSaveFailed call, so the view can
        // always leave its saving state.
        val observer = object : DisposableObserver<ResultResponse<Any>>() {
            override fun onNext(t: ResultResponse<Any>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        view.onSaveSuccess()
                    }
                    ConstanceValue.typeTwo -> {
                        showToast(t.msg)
                        view.onSaveFailed()
                    }
                    ConstanceValue.errorCodeLogin -> {
                        //重新登录
                        ZJSApplication.getInstance().logout()
                        ZJSApplication.getInstance().setUserInfo(UserInfo())
                        LiveEventBus.get("user_login_state_changed", Boolean::class.java).post(false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        view.onSaveFailed()
                    }
                    ConstanceValue.errorCodeToken -> {
                        view.onSaveFailed()
                    }
                    else -> {
                        t.msg?.let {
                            showToast(it)
                        }
                        view.onSaveFailed()
                    }
                }
            }

            // Network or parse failures count as save failures, after the error is shown on the
            // main thread.
            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post { e.showError() }
                view.onSaveFailed()
            }

            override fun onComplete() {
            }
        }
        observable.subscribe(observer)
        addDisposable(observer)
    }

    /**
     * Closes the dialog first, then tags items with layout types before handing each list to its
     * view section.
     */
    private fun showChannels(allChannel: AllChannel) {
        view.closeProgressDialog()

        allChannel.myTags.forEach {
            // Stick tags get layoutType 2, while non-stick tags in myTags keep whatever layoutType
            // they already had.
            if (it.isStick()) {
                it.layoutType = 2

            }
        }

        // 我的频道
        view.showChannelOrder(allChannel.myTags)

        // 推荐频道
        allChannel.moreTags?.forEach {
            it.layoutType = 1
        }
        view.showRecommendChannels(allChannel.moreTags)

        // 其它频道
        allChannel.areaTags?.forEach {
            it.layoutType = 1
        }
        // areaTags feeds showSubscribedChannels, deptTags feeds showOtherChannels, and orgTags
        // feeds showAllChannels.
        view.showSubscribedChannels(allChannel.areaTags)

        allChannel.deptTags?.forEach {
            it.layoutType = 1
        }
        view.showOtherChannels(allChannel.deptTags)

        // 号外频道
        allChannel.orgTags?.forEach {
            it.layoutType = 1
        }
        view.showAllChannels(allChannel.orgTags)
    }

}
