/*
 * Holds one coupon for a multi-type list, whose row type comes from coupon_type rather than type.
 */
package com.torvenia.zjs.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * isExpand is the only mutable field and defaults to collapsed.
 */
data class CouponInfo(val type: Int, val price:String, val logo_str:String, val title:String, val introduction:String, val begin_date:String, val end_time:String, val click_url:String, val coupon_id:String, val coupon_type: Int, var isExpand:Boolean = false):MultiItemEntity{
    override val itemType: Int
        get() = coupon_type

}
