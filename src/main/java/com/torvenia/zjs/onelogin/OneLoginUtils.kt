package com.torvenia.zjs.onelogin

import android.Manifest
import android.app.Activity
import com.geetest.onelogin.OneLoginHelper
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.zjs.R
import com.torvenia.zjs.network.Api
import io.reactivex.rxkotlin.subscribeBy
import org.json.JSONObject

/**
 * Carrier one-tap login (mode 0 login, 1 register) through the carrier's one-tap SDK. Made with a screen, it asks the
 * carrier whether this SIM can be recognised (the Me tab makes one early, so the login screen knows before the user
 * asks). requestPhonePermission asks for the phone state, shows the carrier's page, and has the app's server check
 * the carrier's token (sms/checkPhone): onVerifySuccess gets the verified number.
 */
class OneLoginUtils(private val activity: Activity?, private val result: OneLoginResult, private val mode: Int) {

    init {
        activity?.let { OneLoginHelper.preGetToken(it) { ready -> oneLoginAvailable = ready } }
    }

    fun requestPhonePermission() {
        val activity = activity ?: return result.onLoginFailed()
        XXPermissions.with(activity).permission(Manifest.permission.READ_PHONE_STATE).request(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, all: Boolean) {
                if (all) requestToken(activity) else result.onLoginFailed()
            }

            override fun onDenied(permissions: List<String>, never: Boolean) {
                result.onLoginFailed()
            }
        })
    }

    private fun requestToken(activity: Activity) {
        val button = activity.getString(if (mode == 0) R.string.one_login_button else R.string.one_register_button)
        OneLoginHelper.requestToken(activity, button, object : OneLoginHelper.TokenListener {
            override fun onAuthActivityCreate(authActivity: Activity) = result.onAuthActivityCreated(authActivity)

            override fun onResult(json: JSONObject) {
                if (json.optInt("status") != 200) {
                    result.onLoginFailed()
                    return
                }
                result.onTokenReceived()
                verify(json)
            }
        })
    }

    /** The app's server asks the carrier which number the token stands for. */
    private fun verify(json: JSONObject) {
        Api.services.verifyOneLogin(json.optString("process_id"), json.optString("token"), null, json.optString("authcode"))
            .subscribeIoObserveMain()
            .subscribeBy(onNext = {
                if (it.status == 200 && !it.result.isNullOrEmpty()) result.onVerifySuccess(it.result) else result.onVerifyFailed()
            }, onError = { result.onVerifyFailed() })
    }

    companion object {
        /** The carrier recognises this SIM, so one-tap can be offered. */
        @JvmStatic
        var oneLoginAvailable: Boolean = false
    }
}
