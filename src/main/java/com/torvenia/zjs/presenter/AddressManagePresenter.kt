/*
 * Loads and deletes the signed-in user's saved addresses through Api.services and reports each
 * result to an IAddressManageView. Both methods build the same kind of request: user id and token
 * read from ZJSApplication, a millisecond timestamp, and an md5 sign over those values. Each then
 * subscribes an anonymous DisposableObserver and passes it to addDisposable. Replies are
 * dispatched on response.code: typeOne updates the view, typeTwo only shows the server message,
 * and errorCodeLogin wipes the login state and opens the login route. Every code other than
 * typeOne and typeTwo, and any stream error, ends in the view's failure callback.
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
import com.torvenia.zjs.model.AddressInfo
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.UserInfo
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IAddressManageView

import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver

/**
 * Every view call below goes through ?., so each update is skipped when view is null.
 */
class AddressManagePresenter(view: IAddressManageView) : BasePresenter<IAddressManageView>(view) {

    /**
     * User id and token are read from ZJSApplication at call time, so the request uses whatever
     * login state is current when it starts.
     */
    fun listUserAddress(): Unit {
        val userId = ZJSApplication.getInstance().userInfo.user_id
        val token = ZJSApplication.getInstance().token
        val  timestamp = System.currentTimeMillis().toString()
        // The sign is the md5 of the values joined with no separator, in this exact order: userId
        // "12" and token "ab" give md5("12ab" + APP_ID + timestamp), and swapping any two fields
        // gives a different digest.
        val sign = WebHelper.md5(userId + token + ConstanceValue.APP_ID + timestamp)
        val addressObservable = Api.services.listUserAddress(
            userId,
            token,
            ConstanceValue.APP_ID,
            timestamp,
            sign
        ).subscribeIoObserveMain()

        // A DisposableObserver is itself a Disposable, so this one object both receives the reply
        // and is what gets registered with addDisposable.
        val observer = object : DisposableObserver<ResultResponse<List<AddressInfo>>>() {
            override fun onComplete() {

            }

            override fun onNext(response: ResultResponse<List<AddressInfo>>) {
                val code = response.code
                if (code == ConstanceValue.typeOne) {
                    val data = response.data
                    view?.showAddressList(data)
                }else if(code == ConstanceValue.typeTwo) {
                    val msg = response.msg
                    showToast(msg)
                }else if(code == ConstanceValue.errorCodeLogin) {
                    //清除登录信息并跳转到登录页
                    ZJSApplication.getInstance().clearLoginState()
                    // userInfo is reset before the bus event and the navigation, so the login
                    // state is already cleared when they run.
                    ZJSApplication.getInstance().userInfo = UserInfo()
                    Bus.set("user_login_state_changed", false)
                    // The login route is requested before onListFailed, so the view learns of the
                    // failure after the login screen has been asked for.
                    ARouter.getInstance().build("/login/Login").navigation()
                    view?.onListFailed()
                }else if(code == ConstanceValue.errorCodeToken) {
                    view?.onListFailed()
                }else {
                    // A null msg shows no toast, but onListFailed is still called.
                    response.msg?.let { showToast(it) }
                    view?.onListFailed()
                }
            }

            override fun onError(e: Throwable) {
                // If e.message is null, toString() logs the text "null" rather than throwing.
                Log.e("NewsObserver", e.message.toString())
                // Posted to the main looper, so when this runs on the main thread, showError runs
                // only after onListFailed below.
                Handler(Looper.getMainLooper()).post {
                    showError(e)
                }
                view?.onListFailed()
            }

    }
    addressObservable.subscribe(observer)
    addDisposable(observer)
    }

    /**
     * position is captured when the call starts and used unchanged when the reply arrives; it is
     * not looked up again.
     */
    fun deleteUserAddress(addressId: Long, position: Int): Unit {
        val userId = ZJSApplication.getInstance().userInfo.user_id
        val timestamp = System.currentTimeMillis().toString()
        val token = ZJSApplication.getInstance().token
        // addressId sits between userId and token in the signed text, so userId "12", addressId 42
        // and token "ab" sign "1242ab" + APP_ID + timestamp.
        val sign = WebHelper.md5(userId + addressId.toString() + token + ConstanceValue.APP_ID + timestamp)
        val addressObservable = Api.services.deleteUserAddress(
            userId,
            addressId,
            token,
            ConstanceValue.APP_ID,
            timestamp,
            sign
        ).subscribeIoObserveMain()

        val observer = object : DisposableObserver<ResultResponse<Any>>() {
            override fun onComplete() {

            }

            override fun onNext(response: ResultResponse<Any>) {
                val code = response.code
                if (code == ConstanceValue.typeOne) {
                    val data = response.data
                    // Only typeOne removes the row; every other code leaves the list as it was.
                    view?.removeAddressAt(position)
                }else if(code == ConstanceValue.typeTwo) {
                    val msg = response.msg
                    showToast(msg)
                }else if(code == ConstanceValue.errorCodeLogin) {
                    //清除登录信息并跳转到登录页
                    ZJSApplication.getInstance().clearLoginState()
                    ZJSApplication.getInstance().userInfo = UserInfo()
                    Bus.set("user_login_state_changed", false)
                    ARouter.getInstance().build("/login/Login").navigation()
                    // Same login reset as in listUserAddress, ending in onDeleteFailed instead of
                    // onListFailed.
                    view?.onDeleteFailed()
                }else if(code == ConstanceValue.errorCodeToken) {
                    view?.onDeleteFailed()
                }else {
                    response.msg?.let { showToast(it) }
                    view?.onDeleteFailed()
                }
            }

            // Handles errors the same way listUserAddress does: showError is posted to the main
            // looper, and onDeleteFailed is called directly.
            override fun onError(e: Throwable) {
                Log.e("NewsObserver", e.message.toString())
                Handler(Looper.getMainLooper()).post {
                    showError(e)
                }
                view?.onDeleteFailed()
            }

        }
        addressObservable.subscribe(observer)
        addDisposable(observer)
    }
}
