/*
 * Requests payment orders for two payment channels and hands each result to the view. Every
 * request is signed the same way: the fields, the session token, the app id and a timestamp are
 * joined into one string, MD5 is taken of it, and the signature is sent with those same values.
 * Results are delivered on the main thread, and each subscription is kept through addDisposable.
 */
package com.torvenia.zjs.presenter

import com.torvenia.common.component.viewGroup.mvp.BasePresenter
import com.torvenia.common.extentions.subscribeIoObserveMain
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.view.IPayView
import io.reactivex.rxkotlin.subscribeBy

class PayPresenter(view: IPayView) : BasePresenter<IPayView>(view) {
    fun getWeixinOrder(body: String, orderId: String, fee: String) {
        val token = ZJSApplication.instance.token
        val now = Utils.currentTimestamp()
        // The signed string joins body, orderId, fee, token, app id and timestamp in that order,
        // and the same timestamp is sent beside sign.
        val signStr = body + orderId + fee + token + ConstanceValue.APP_ID + now
        val sign = WebHelper.md5(signStr)
        addDisposable(Api.services.payWeixin(body, orderId, fee, token, ConstanceValue.APP_ID, now, sign)
            .subscribeIoObserveMain()
            .subscribeBy(onNext = {
                if (it != null) {
                    // A non-null order goes straight to the view to start payment; a null item and
                    // a stream error both end in getWeixinOrderFailed.
                    view.launchWeixinPay(it)
                } else {
                    view.getWeixinOrderFailed()
                }
            }, onError = {
                view.getWeixinOrderFailed()
            })
        )
    }

    fun requestAlipay(
            alipay_trade_no: String,
            alipay_subject: String,
            alipay_total_amount: String,
            alipay_body: String,
            timeout_express: String
    ) {
        val token = ZJSApplication.instance.token
        // Unlike the Weixin request, this timestamp is the millisecond epoch written as a decimal
        // string.
        val now = System.currentTimeMillis().toString()
        val signStr = alipay_trade_no + alipay_subject + alipay_total_amount + alipay_body + timeout_express + token + ConstanceValue.APP_ID + now
        val sign = WebHelper.md5(signStr)
        addDisposable(Api.services
            .alipay(alipay_trade_no, alipay_subject, alipay_total_amount, alipay_body, timeout_express, token, ConstanceValue.APP_ID, now, sign)
            .subscribeIoObserveMain()
            .doOnError { viewOrNull?.showPayError(it.message.orEmpty()) }.subscribe {
                    // The response body bytes are decoded as UTF-8 into the string handed to
                    // launchAlipay; a null response or body shows a pay error with an empty
                    // message.
                    it?.body()?.let {
                        viewOrNull?.launchAlipay(String(it.bytes()))
                    } ?: run { viewOrNull?.showPayError("") }
                })
    }

}
