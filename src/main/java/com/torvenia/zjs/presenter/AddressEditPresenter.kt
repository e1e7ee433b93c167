/*
 * Runs the address edit screen's four server calls: loading the province list, saving a new
 * address, updating an existing one, and fetching one address by id. Each method reads the session
 * token and current user from ZJSApplication, hashes a timestamp and the request values with
 * WebHelper.md5, and calls the matching Api.services method. It subscribes with
 * subscribeIoObserveMain and hands the observer to addDisposable. Every response is sorted by
 * code: typeOne succeeds, typeTwo only shows a toast, errorCodeLogin logs the user out and opens
 * the login route, errorCodeToken fails silently, and any other code shows the message and fails.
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
import com.torvenia.common.utils.WebHelper
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.showError
import com.torvenia.zjs.model.AddressInfo
import com.torvenia.zjs.model.ProvinceInfo
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IAddressEditView

import io.reactivex.observers.DisposableObserver

/**
 * Keeps no fields of its own, so every request takes the token and user id from ZJSApplication at
 * the moment it is called.
 */
class AddressEditPresenter(view: IAddressEditView) : BasePresenter<IAddressEditView>(view) {

    /**
     * 获取省市列表
     */
    fun listProvince() {
        // Only listProvince checks the token: when it is empty, no request is sent and the view
        // gets neither showProvinces nor onProvincesFailed.
        val sessionToken = ZJSApplication.getInstance().sessionToken
        if(TextUtils.isEmpty(sessionToken)){
            return
        }
        val timeStamp = System.currentTimeMillis().toString()
        // The signature hashes token, APP_ID and timestamp joined in that order with no separator,
        // and the same timeStamp string is both hashed and sent, so it must be read once.
        val sign = WebHelper.md5(sessionToken + ConstanceValue.APP_ID + timeStamp)
        val api = Api.services.listProvince(sessionToken, ConstanceValue.APP_ID, timeStamp, sign)
        val observer = object : DisposableObserver<ResultResponse<List<ProvinceInfo>>>() {
            override fun onNext(t: ResultResponse<List<ProvinceInfo>>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        viewOrNull?.showProvinces(t.data)
                    }
                    // This branch shows the toast but makes no view callback, unlike the failure
                    // branches.
                    ConstanceValue.typeTwo -> {
                        showToast(t.msg)
                    }
                    // The session is cleared and userInfo replaced before the bus event and
                    // navigation, so anything reacting to user_login_state_changed already sees
                    // the logged-out state.
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearSession()
                        ZJSApplication.getInstance().userInfo = UserInfo()
                        Bus.post("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        viewOrNull?.onProvincesFailed()
                    }
                    // Unlike errorCodeLogin, this code leaves the session intact and shows
                    // nothing; it only reports failure.
                    ConstanceValue.errorCodeToken -> {
                        viewOrNull?.onProvincesFailed()
                    }
                    else -> {
                        // A toast appears only when msg is non-null, but the failure callback runs
                        // either way.
                        t.msg?.let {
                            showToast(it)
                        }
                        viewOrNull?.onProvincesFailed()
                    }
                }
            }

            override fun onError(e: Throwable) {
                // e.message may be null, and toString then logs the text "null" instead of
                // throwing.
                Log.e("NewsObserver", e.message.toString())
                // showError is posted to the main looper, so it runs on the main thread after this
                // callback returns; onProvincesFailed is therefore called before the error is
                // shown.
                Handler(Looper.getMainLooper()).post {
                    showError(e)
                }
                viewOrNull?.onProvincesFailed()
            }

            override fun onComplete() {
            }
        }
        // The observer is subscribed first and then passed to addDisposable, which keeps it with
        // the presenter's other subscriptions.
        api.subscribeIoObserveMain().subscribe(observer)
        addDisposable(observer)
    }

    /**
     * 保存地址
     * @param address AddressInfo
     */
    fun saveUserAddress(address: AddressInfo) {
        // Name, area and address text are URL-encoded for the request, while user_mobile is sent
        // as is.
        val user_name = Utils.urlEncode(address.user_name)
        val user_area = Utils.urlEncode(address.user_area)
        val user_addr = Utils.urlEncode(address.user_addr)
        val is_default = address.isDefault
        val user_id = ZJSApplication.getInstance().userInfo.user_id
        val timeStamp = System.currentTimeMillis().toString()
        val sessionToken = ZJSApplication.getInstance().sessionToken
        // The hash uses the raw, unencoded values in the order user id, name, mobile, area,
        // address, isDefault, token, APP_ID, timestamp; reordering or encoding any of them yields
        // a different signature.
        val sign = WebHelper.md5(user_id.toString() + address.user_name + address.user_mobile + address.user_area + address.user_addr + is_default + sessionToken + ConstanceValue.APP_ID + timeStamp)
        val api = Api.services.saveUserAddress(user_id, user_name, address.user_mobile, user_area, user_addr, is_default, sessionToken, ConstanceValue.APP_ID, timeStamp, sign)
        val observer = object : DisposableObserver<ResultResponse<Any>>() {
            override fun onNext(t: ResultResponse<Any>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        // Only typeOne reports success; every other code reaches onSaveFailed or,
                        // for typeTwo, just the toast.
                        viewOrNull?.onSaveSuccess()
                    }
                    ConstanceValue.typeTwo -> {
                        showToast(t.msg)
                    }

                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearSession()
                        ZJSApplication.getInstance().userInfo = UserInfo()
                        Bus.post("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        // The failure callback still reaches the view after navigation to login
                        // has been requested.
                        viewOrNull?.onSaveFailed()
                    }
                    ConstanceValue.errorCodeToken -> {
                        viewOrNull?.onSaveFailed()
                    }
                    else -> {
                        t.msg?.let {
                            showToast(it)
                        }
                        viewOrNull?.onSaveFailed()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post {
                    showError(e)
                }
                viewOrNull?.onSaveFailed()
            }

            override fun onComplete() {
            }
        }
        api.subscribeIoObserveMain().subscribe(observer)
        addDisposable(observer)
    }

    /**
     * 修改地址
     * @param address AddressInfo
     */
    fun updateUserAddress(address: AddressInfo) {
        val user_name = Utils.urlEncode(address.user_name)
        val user_area = Utils.urlEncode(address.user_area)
        val user_addr = Utils.urlEncode(address.user_addr)
        val user_id = ZJSApplication.getInstance().userInfo.user_id
        val is_default = address.isDefault
        val timeStamp = System.currentTimeMillis().toString()
        val sessionToken = ZJSApplication.getInstance().sessionToken
        // Identical to the save signature except that address.id sits between the address text and
        // isDefault, matching where the id is passed in the request below.
        val sign = WebHelper.md5(user_id.toString() + address.user_name + address.user_mobile + address.user_area + address.user_addr + address.id + is_default + sessionToken + ConstanceValue.APP_ID + timeStamp)
        // address.id identifies which stored address is replaced; the other fields are the same as
        // in saveUserAddress.
        val api = Api.services.updateUserAddress(user_id, user_name, address.user_mobile, user_area, user_addr, address.id, is_default, sessionToken, ConstanceValue.APP_ID, timeStamp, sign)
        val observer = object : DisposableObserver<ResultResponse<Any>>() {
            override fun onNext(t: ResultResponse<Any>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        viewOrNull?.onUpdateSuccess()
                    }
                    ConstanceValue.typeTwo -> {
                        // As in the other methods, typeTwo gives a toast without onUpdateFailed.
                        showToast(t.msg)
                    }
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearSession()
                        ZJSApplication.getInstance().userInfo = UserInfo()
                        Bus.post("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        viewOrNull?.onUpdateFailed()
                    }
                    ConstanceValue.errorCodeToken -> {
                        viewOrNull?.onUpdateFailed()
                    }
                    else -> {
                        t.msg?.let {
                            showToast(it)
                        }
                        viewOrNull?.onUpdateFailed()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post {
                    showError(e)
                }
                viewOrNull?.onUpdateFailed()
            }

            override fun onComplete() {
            }
        }
        api.subscribeIoObserveMain().subscribe(observer)
        addDisposable(observer)
    }

    /**
     * 获取地址详情
     * @param addressId Long
     */
    fun getAddressInfo(addressId: Long) {
        val user_id = ZJSApplication.getInstance().userInfo.user_id
        val timeStamp = System.currentTimeMillis().toString()
        val sessionToken = ZJSApplication.getInstance().sessionToken
        // This signature covers only user id, addressId, token, APP_ID and timestamp, joined in
        // that order.
        val sign = WebHelper.md5(user_id.toString() + addressId + sessionToken + ConstanceValue.APP_ID + timeStamp)
        // The user id is converted with toLong for this call only; the save and update calls pass
        // it unchanged.
        val api = Api.services.getUserAddressInfo(user_id.toLong(), addressId, sessionToken, ConstanceValue.APP_ID, timeStamp, sign)
        val observer = object : DisposableObserver<ResultResponse<AddressInfo>>() {
            override fun onNext(t: ResultResponse<AddressInfo>) {
                when (t.code) {
                    ConstanceValue.typeOne -> {
                        // A typeOne response with null data is treated as a failure, so in this
                        // branch the view receives either showAddress or getFailed.
                        t.data?.let {
                            view.showAddress(it)
                        } ?: view.getFailed()
                    }
                    ConstanceValue.typeTwo -> {
                        showToast(t.msg)
                    }
                    ConstanceValue.errorCodeLogin -> {
                        ZJSApplication.getInstance().clearSession()
                        ZJSApplication.getInstance().userInfo = UserInfo()
                        Bus.post("user_login_state_changed", false)
                        ARouter.getInstance().build("/login/Login").navigation()
                        viewOrNull?.getFailed()
                    }
                    ConstanceValue.errorCodeToken -> {
                        viewOrNull?.getFailed()
                    }
                    else -> {
                        // Same fallback as the other methods: the server message, if any, and then
                        // getFailed.
                        t.msg?.let {
                            showToast(it)
                        }
                        viewOrNull?.getFailed()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                // The error is shown on the main thread after getFailed has already been delivered
                // to the view.
                Handler(Looper.getMainLooper()).post {
                    showError(e)
                }
                viewOrNull?.getFailed()
            }

            override fun onComplete() {
            }
        }
        // Subscribing here starts the request; the result arrives only through the observer above.
        api.subscribeIoObserveMain().subscribe(observer)
        addDisposable(observer)
    }
}
