package com.torvenia.zjs.onelogin

import android.app.Activity

/**
 * Carrier one-tap login (mode 0 login, 1 register). It needs the carrier's one-tap SDK and a SIM
 * on its network; neither is in this build, so one-tap is never ready and a request reports a
 * failed verification, which sends the screens to SMS-code login or registration.
 */
class OneLoginUtils(private val activity: Activity?, private val result: OneLoginResult, private val mode: Int) {

    fun requestPhonePermission() {
        result.onVerifyFailed()
    }

    companion object {
        /** A one-tap token is ready, so one-tap can be offered. */
        @JvmStatic
        var loginInProgress: Boolean = false
    }
}
