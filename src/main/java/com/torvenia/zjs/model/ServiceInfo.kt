/*
 * Pairs an integer title ID with an integer icon ID per entry.
 */
package com.torvenia.zjs.model

data class ServiceInfo(
    //标题
    var nameId: Int,

    //ic图标
    var drawableId: Int
)
