/*
 * Holds an auth token; isBindMobile is true only when status is "1".
 */
package com.torvenia.zjs.model

data class Token(val token: String, val status: String?) {
    fun isBindMobile(): Boolean = status != null && status == "1"
}
