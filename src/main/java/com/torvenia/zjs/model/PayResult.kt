package com.torvenia.zjs.model

/**
 * The result map of Alipay's PayTask.payV2: resultStatus 9000 is paid, 6001 cancelled.
 */
class PayResult(rawResult: Map<String, String>) {
    val resultStatus: String? = rawResult["resultStatus"]
    val result: String? = rawResult["result"]
    val memo: String? = rawResult["memo"]
}
