/*
 * Binds coupon rows. Type 1 uses item_my_coupon, and types 2 and 3 share item_my_coupon_used,
 * differing only in the status icon. Every bind fills in the price, title, validity range and
 * instructions. The detail button flips the item's isExpand flag, so the expanded state survives
 * rebinding. Rows of types 2 and 3 close their swipe menu on bind and report the delete button
 * through the adapter's child click listener.
 */
package com.torvenia.zjs.ui.adapter

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.component.viewGroup.swipedelete.EasySwipeMenuLayout
import com.torvenia.zjs.R
import com.torvenia.zjs.model.CouponInfo

/**
 * Describe: 优惠券列表 adapter
 */
class CouponAdapter(data: MutableList<CouponInfo>) :
        BaseMultiItemQuickAdapter<CouponInfo, BaseViewHolder>(data) {

    init {
        // Types 2 and 3 map to one layout, so the when block in convert is the only place where
        // they differ.
        addItemType(1, R.layout.item_my_coupon)
        addItemType(2, R.layout.item_my_coupon_used)
        addItemType(3, R.layout.item_my_coupon_used)
    }

    override fun convert(helper: BaseViewHolder, item: CouponInfo) {
        //价格
        helper.setText(R.id.tv_price, item.price)
        //价格字体大小适配
        if (item.price.length > 3) {
            // The length counts every character: "1000" has length 4 and gets 26sp, while "50"
            // gets 35sp.
            helper.getView<TextView>(R.id.tv_price).setTextSize(TypedValue.COMPLEX_UNIT_SP,26f)
        }else{
            helper.getView<TextView>(R.id.tv_price).setTextSize(TypedValue.COMPLEX_UNIT_SP,35f)
        }
        //优惠券名称
        helper.setText(R.id.tv_title, item.title)
        //有效期
        helper.setText(R.id.tv_time, item.begin_date + "-" + item.end_time)
        //使用说明
        helper.setText(R.id.tv_instructions, item.introduction)
        //使用说明折叠或展开状态
        if (item.isExpand) {
            // setGone with true shows the view, so an expanded item shows its instructions even on
            // a reused view.
            helper.setGone(R.id.tv_instructions, true)
        } else {
            helper.setGone(R.id.tv_instructions, false)
        }
        //详情按钮的点击展开或收起
        helper.getView<TextView>(R.id.btn_detail).setOnClickListener(object : View.OnClickListener {
            // A new listener replaces the old one on every bind. It captures this item and holder
            // and updates the view directly, without notifying the adapter.
            override fun onClick(p0: View?) {
                if (item.isExpand) {
                    item.isExpand = false
                    helper.setGone(R.id.tv_instructions, false)
                } else {
                    item.isExpand = true
                    helper.setGone(R.id.tv_instructions, true)
                }
            }
        })

        // Type 1 has no branch, so its rows get no menu closing, no status icon and no delete
        // click.
        when (helper.itemViewType) {
            // Closing on bind stops a reused view from showing a menu left open by an earlier row.
            2 -> {
                //关闭侧滑
                helper.getView<EasySwipeMenuLayout>(R.id.swipe_menu).closeMenu()
                //优惠券状态标识
                helper.getView<ImageView>(R.id.iv_coupon_status).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_coupon_used))
                //删除
                helper.addOnClickListener(R.id.btn_delete)
            }
            3 -> {
                //关闭侧滑
                helper.getView<EasySwipeMenuLayout>(R.id.swipe_menu).closeMenu()
                //优惠券状态标识
                helper.getView<ImageView>(R.id.iv_coupon_status).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_coupon_outdate))
                //删除
                helper.addOnClickListener(R.id.btn_delete)
            }
        }
    }

    /**
     * Nothing happens when no view is found, for example when the row is off screen. The cast
     * requires swipe_menu to be an EasySwipeMenuLayout.
     */
    fun closeSwipeMenu(position: Int) {
        val slideItem = getViewByPosition(position, R.id.swipe_menu)
        slideItem?.let {
            val sideHorizontalScrollView = it as EasySwipeMenuLayout
            sideHorizontalScrollView.closeMenu()
        }
    }
}
