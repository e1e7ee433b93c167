/*
 * Mutable holder for allPageNum and a nullable OrderInfo list, starting at zero and null.
 */
package com.torvenia.zjs.model

class OrderList { var allPageNum: Int = 0
    var pageData: List<OrderInfo>? = null
}
