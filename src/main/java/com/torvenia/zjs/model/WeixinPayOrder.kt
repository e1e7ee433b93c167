/*
 * Holds a WeChat Pay order as ten string fields, including prepayid, sign, noncestr and timestamp.
 */
package com.torvenia.zjs.model

data class WeixinPayOrder(
    val noncestr: String,
    val appid: String,
    val sign: String,
    val trade_type: String,
    val return_msg: String,
    val result_code: String,
    val partnerid: String,
    val return_code: String,
    val prepayid: String,
    val timestamp: String
)
