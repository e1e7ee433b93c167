/*
 * Wraps one page of coupons with page total and status counts.
 */
package com.torvenia.zjs.model

data class CouponList(var allPageNum:Int = 0, var pageData: List<CouponInfo>? = null, val not_use_count: Int, val use_count: Int, val over_count: Int, val jifen_url: String)
