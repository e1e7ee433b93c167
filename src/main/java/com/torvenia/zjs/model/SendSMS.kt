/*
 * Wraps a single immutable integer send_time value in a data class.
 */
package com.torvenia.zjs.model

data class SendSMS(val send_time: Int)
