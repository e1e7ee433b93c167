package com.torvenia.zjs.onelogin

import android.app.Activity

/**
 * What the carrier one-tap login reports to its screen.
 */
interface OneLoginResult {
    fun onTokenReceived()

    fun onAuthActivityCreated(activity: Activity?)

    fun onLoginFailed()

    /** The carrier verified the phone: the token to log in (or register) with. */
    fun onVerifySuccess(token: String?)

    fun onVerifyFailed()
}
