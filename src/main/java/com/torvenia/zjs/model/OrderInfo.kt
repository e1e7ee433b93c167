/*
 * Describes one order: logo, optional click_url, integer type codes, totals, and a reassignable
 * Commodity list.
 */
package com.torvenia.zjs.model

data class OrderInfo(
    val order_logo: String,
    val click_url: String?,
    val type: Int,
    val order_type: Int,
    val order_all_num: Int,
    val commodity_type: Int,
    val order_all_price: Float,
    var comm_list: List<Commodity>
)
