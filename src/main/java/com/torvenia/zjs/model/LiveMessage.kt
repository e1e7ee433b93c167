/*
 * Mutable live push message; every field has a default, so it can be built without arguments.
 */
package com.torvenia.zjs.model

data class LiveMessage(var type: Int = 0,
                       var news_id: String = "",
                       var push_time: Long = 0)
