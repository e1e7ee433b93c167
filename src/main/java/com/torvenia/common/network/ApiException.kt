/*
 * Error that carries the server's numeric code and message.
 */
package com.torvenia.common.network

class ApiException(
        val code: Int,
        override val message: String) : RuntimeException()
