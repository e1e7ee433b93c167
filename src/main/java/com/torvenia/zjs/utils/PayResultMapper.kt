/*
 * Turns the raw result map from the payment SDK into a PayResult, for use as an Rx map step.
 */
package com.torvenia.zjs.utils

import com.torvenia.zjs.model.PayResult

import io.reactivex.functions.Function

object PayResultMapper : Function<Map<String, String>, PayResult> {
    override fun apply(t: Map<String, String>): PayResult = PayResult(t)

}
