/*
 * Wraps a State with an optional message and code, and offers shared loaded and loading values
 * plus an error builder.
 */
package com.torvenia.common.base

data class NetworkState(
    val state: State,
    val msg: String? = null,
    val code: Int? = null
) {
    companion object {
        val LOADED = NetworkState(State.SUCCESS)
        val LOADING = NetworkState(State.RUNNING)
        fun error(msg: String? , code : Int = 65280) = NetworkState(
            State.FAILED,
            msg ?: "unknown error",
            code
        )
    }
}
