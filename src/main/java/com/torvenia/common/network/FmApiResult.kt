/*
 * Response wrapper where status 0 means success; any other status makes apiData throw
 * ApiException.
 */
package com.torvenia.common.network

data class FmApiResult<T>(val status: Int,
                        val msg: String,
                        private val data: T) {
    fun apiData(): T {
        if (status != 0) {
            throw ApiException(status, msg)
        }
        return data
    }
}
