/*
 * Builds a callback for a nullable token response: a null response calls onEmpty, and a success
 * code with data stores rongCloud_token on the application and then passes the caller's token to
 * onSuccess.
 */
package com.torvenia.zjs.presenter

import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.RongCloudToken
import com.torvenia.zjs.utils.showToast

/**
 * Handler to parse RongCloud token response
 */
fun handleTokenResponse(token: String, onSuccess: (String) -> Unit, onEmpty: () -> Unit) = { resultResponse: ResultResponse<RongCloudToken>? ->
    if (resultResponse == null) {
        onEmpty.invoke()
    } else if (resultResponse.code == ConstanceValue.typeOne && resultResponse.data != null) {
        ZJSApplication.getInstance().rongCloudToken = resultResponse.data.rongCloud_token
        onSuccess.invoke(token)
    } else {
        // A non-success code, or success with null data, only shows the message and runs no
        // callback.
        showToast(resultResponse.msg)
    }
}
