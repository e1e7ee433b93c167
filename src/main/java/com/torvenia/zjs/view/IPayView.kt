package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.WeixinPayOrder

interface IPayView : IBaseView {
    fun onPaySuccess()
    fun onPayCancel()
    /**
     * data is non-null, so callers must have an order before calling.
     */
    fun launchWeixinPay(data: WeixinPayOrder)
    fun showPayError(msg: String)

    /** No WeChat Pay order came back. */
    fun getWeixinOrderFailed()

    /** Starts Alipay with the order string the server signed. */
    fun launchAlipay(orderInfo: String)
}
