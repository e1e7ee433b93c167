/*
 * Response wrapper whose data is only reachable through apiData, which throws ApiException unless
 * code equals ConstanceValue.typeOne.
 */
package com.torvenia.common.network

import com.torvenia.common.utils.ConstanceValue

data class ApiResult<T>(val code: Int,
                        val msg: String,
                        private val data: T) {
    fun apiData(): T {
        if (code != ConstanceValue.typeOne) {
            throw ApiException(code, msg)
        }
        return data
    }
}
