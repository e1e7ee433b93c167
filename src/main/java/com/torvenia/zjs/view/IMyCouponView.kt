/*
 * Coupon list view for refresh and paging: a whole CouponList or a plain page of coupons is shown,
 * further pages are appended, and each refresh or load-more ends with a success flag.
 */
package com.torvenia.zjs.view

import com.torvenia.common.component.viewGroup.mvp.IBaseView
import com.torvenia.zjs.model.CouponInfo
import com.torvenia.zjs.model.CouponList

/**
 * showCouponList and showCoupons accept null; appendCoupons requires a non-null list.
 */
interface IMyCouponView: IBaseView{

    fun finishLoadMore(success: Boolean)

    fun showCouponList(coupons: CouponList?)

    fun showCoupons(coupons: List<CouponInfo>?)

    fun finishRefresh(success: Boolean)

    fun appendCoupons(coupons:List<CouponInfo>)

    fun onLoadMoreEnd()
}
