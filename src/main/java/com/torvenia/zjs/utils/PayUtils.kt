/*
 * Starts payments three ways: the Alipay SDK inside the app, an Alipay payment URL handed to
 * another app, and the WeChat Pay SDK. startAliPay wraps the PayTask.payV2 call in an Observable
 * and maps the returned map through PayResultMapper. It then calls one of onSuccess, onCancel or
 * onFail, depending on the result status or on an error. startAliPayH5 only launches the URL and
 * has no callbacks. startWXPay builds a PayReq from an order the server has already signed and
 * sends it. It takes no callbacks either.
 */
@file:JvmName("PayUtils")

package com.torvenia.zjs.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AlertDialog

import com.alipay.sdk.app.PayTask
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.zjs.R
import com.torvenia.zjs.model.WeixinPayOrder
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

// 支付辅助类

/**
 * [activity] Activity
 * [orderStr] 支付宝生成的Str
 * [onSuccess] 支付成功回调
 * [onFail] 支付失败回调
 * [onCancel] 支付取消回调
 */
@NotProguard
fun startAliPay(activity: Activity, orderStr: String, onSuccess: () -> Unit, onFail: (String) -> Unit, onCancel: () -> Unit) {
    // Any exception thrown inside create becomes onError, which reports the generic alipay_fail
    // text. Otherwise the SDK's map is emitted once and the stream completes, so onNext runs at
    // most once per call.
    Observable.create<Map<String, String>> {
        val result = PayTask(activity).payV2(orderStr, true)
        it.onNext(result)
        it.onComplete()
    }.subscribeIoObserveMain()
            .map(PayResultMapper)
            .subscribeBy(
                    onError = {
                        onFail(activity.getString(R.string.alipay_fail))
                    },
                    onNext = {
                        when (it.resultStatus) {
                            "9000" -> onSuccess()
                            "6001" -> onCancel()
                            else -> {
                                // Any status other than 9000 (success) or 6001 (cancel) counts as
                                // a failure. The memo text from the result is passed on when
                                // present. A null or empty memo falls back to the generic
                                // alipay_fail string.
                                if (it.memo.isNullOrEmpty()) {
                                    onFail(activity.getString(R.string.alipay_fail))
                                } else {
                                    onFail(it.memo)
                                }
                            }
                        }
                    }
            )
}

/**
 * Opens the payment URL with whatever handles ACTION_VIEW for it. If startActivity throws, for
 * example because nothing on the device can handle the URI, a dialog with the zfb_tips text is
 * shown instead.
 */
@NotProguard
fun startAliPayH5(activity: Activity, url: String) {
    try {
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = Uri.parse(url)
        intent.data = uri
        activity.startActivity(intent)
    } catch (e: Exception) {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(activity.getString(R.string.zfb_tips))
        // The positive button opens a fixed download page in a browser.
        builder.setPositiveButton(activity.getString(R.string.setup)) { _, _ ->
            val intent = Intent(Intent.ACTION_VIEW)
            val uri = Uri.parse("https://d.alipay.com")
            intent.data = uri
            activity.startActivity(intent)
        }
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(activity.getString(R.string.cancel), null)
        builder.show()
    }
}

/**
 * The signature is copied from order.sign and is not computed here. So app id, partner id, prepay
 * id, package value, nonce and timestamp must equal the values the server signed.
 */
@NotProguard
fun Context.startWXPay(order: WeixinPayOrder) {
    val api = WXAPIFactory.createWXAPI(this, null)
    // The SDK is registered with the same app id that is written into req.appId below.
    api.registerApp("YOUR_WX_APP_ID")
    val req = PayReq()
    req.appId = "YOUR_WX_APP_ID"
    req.partnerId = order.partnerid
    req.prepayId = order.prepayid
    req.packageValue = "Sign=WXPay"
    req.nonceStr = order.noncestr
    req.timeStamp = order.timestamp
    val signParams: String = "appid=" + req.appId + "&noncestr=" + req.nonceStr +
            "&package=" + req.packageValue + "&partnerid=" + req.partnerId +
            "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
    println(signParams)
    req.sign = order.sign
    api.sendReq(req)
}
