/*
 * Default no-op callback for other response codes in newsSubscribeBy, shared as a singleton.
 */
package com.torvenia.zjs.base

import com.torvenia.zjs.model.ResultResponse

object NewsSubscribeByOnResponse : (ResultResponse<Any?>) -> Unit {
    override fun invoke(response: ResultResponse<Any?>) {

    }
}
