/*
 * Holds the captcha endpoint URLs, each built once by appending a path to the shared API base URL.
 */
package com.torvenia.zjs.utils

import com.torvenia.common.utils.ConstanceValue

object GeeTestUtils {
    //获取极验需要的参数
    var startCaptchaUrl = ConstanceValue.apiBaseUrl + "sms/startCaptcha"
    //验证验证码
    var verifyLoginUrl = ConstanceValue.apiBaseUrl + "sms/verifyLogin"
    var checkGatewayUrl= ConstanceValue.apiBaseUrl + "sms/checkGateway"
}
