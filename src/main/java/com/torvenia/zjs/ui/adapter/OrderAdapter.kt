/*
 * Shows a list of orders, where each row turns the order's numeric codes into localized text and
 * shows the order logo and a nested list of its commodities. convert drives each row: getType,
 * getStatus, getCount and getPrice each read one or two fields of the OrderInfo, all through the
 * base adapter's mContext. getStatus also colors tv_status. A fresh CommodityAdapter is built for
 * every bound row. That nested adapter hides the divider under the row's last commodity.
 */
package com.torvenia.zjs.ui.adapter

import android.annotation.SuppressLint
import android.text.SpannableString
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.extentions.formatStringSize
import com.torvenia.common.extentions.otherwise
import com.torvenia.common.extentions.yes
import com.torvenia.zjs.R
import com.torvenia.zjs.model.Commodity
import com.torvenia.zjs.model.OrderInfo
import com.torvenia.zjs.utils.DensityUtils
import com.torvenia.zjs.utils.Utils
import java.text.DecimalFormat
import java.text.MessageFormat

/**
 * @desc　订单列表adapter
 */
class OrderAdapter (data: MutableList<OrderInfo>) : BaseQuickAdapter<OrderInfo, BaseViewHolder>(R.layout.item_my_order, data) {


    /**
     * 订单类型(1~7)
     */
    @SuppressLint("StringFormatInvalid")
    private fun getType(type: Int): String {
        // A type outside 1 to 7 returns an empty string, which leaves tv_type blank.
        return when (type) {
            1 -> mContext.getString(R.string.order_type_1)
            2 -> mContext.getString(R.string.order_type_2)
            3 -> mContext.getString(R.string.order_type_3)
            4 -> mContext.getString(R.string.order_type_4)
            5 -> mContext.getString(R.string.order_type_5)
            6 -> mContext.getString(R.string.order_type_6)
            7 -> mContext.getString(R.string.order_type_7)
            else -> ""
        }
    }

    /**
     * 订单状态(0:已取消,1:未支付,2: 已支付,3: 待评价,4:已完成)
     */
    @SuppressLint("StringFormatInvalid")
    private fun getStatus(helper: BaseViewHolder, status: Int): String {
        // Besides returning the label, each known status recolors tv_status as a side effect: 1
        // and 3 share red, and 0 and 4 share the secondary text color. An unknown status returns
        // an empty label and leaves the color unchanged.
        return when (status) {
            0 -> {
                helper.getView<TextView>(R.id.tv_status).setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary))
                mContext.getString(R.string.order_canceled)
            }
            1 -> {
                helper.getView<TextView>(R.id.tv_status).setTextColor(ContextCompat.getColor(mContext, R.color.order_text_color_red))
                mContext.getString(R.string.order_un_pay)
            }
            2 -> {
                helper.getView<TextView>(R.id.tv_status).setTextColor(ContextCompat.getColor(mContext, R.color.order_text_color_green))
                mContext.getString(R.string.order_paid)
            }
            3 -> {
                helper.getView<TextView>(R.id.tv_status).setTextColor(ContextCompat.getColor(mContext, R.color.order_text_color_red))
                mContext.getString(R.string.order_un_comment)
            }
            4 -> {
                helper.getView<TextView>(R.id.tv_status).setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary))
                mContext.getString(R.string.order_done2)
            }
            else -> ""
        }
    }

    /**
     * 数量描述(commodityType 1:金额, 其他:积分)
     */
    @SuppressLint("StringFormatInvalid")
    private fun getCount(orderType:Int, commodityType: Int,allNum: Int): String {
        // Statuses 0 and 1 use the unpaid wording and 2 to 4 the paid wording. Each picks the
        // points variant whenever commodityType is not 1. MessageFormat fills allNum into the
        // pattern's placeholder and may group digits, so 1200 can appear as "1,200". Any other
        // status gives an empty string.
        return when (orderType) {
            0,1 -> {
                if(commodityType == 1) MessageFormat.format(mContext.getString(R.string.order_count_un_pay), allNum)
                else MessageFormat.format(mContext.getString(R.string.order_count_un_pay_points), allNum)
            }
            2,3,4 -> {
                if (commodityType == 1) MessageFormat.format(mContext.getString(R.string.order_count_paid), allNum)
                else MessageFormat.format(mContext.getString(R.string.order_count_paid_points), allNum)
            }
            else -> ""
        }
    }

    /**
     * 底部总金额描述(1:现金,2:积分)
     */
    private fun getPrice(commodityType: Int,count: Float): SpannableString {
        return when (commodityType) {
            1 -> {
                // Cash amounts always show two decimals after the yen sign, so 5f becomes "¥5.00"
                // and 1234.5f becomes "¥1234.50". The range 0 to 1 passed to formatStringSize
                // covers only the sign, with 14dp converted to pixels.
                var str = "\u00A5" + DecimalFormat("##0.00").format(count)
                str.formatStringSize(DensityUtils.dpToPx(14f).toInt(), 0, 1)
            }
            2 -> {
                // For points, MessageFormat prints the Float with at most three fraction digits,
                // so 30f appears as "30" and 12.5f as "12.5". The size range is the last two
                // characters: for a 10-character string that is 8 to 10.
                var str = MessageFormat.format(mContext.getString(R.string.order_price_points), count)
                str.formatStringSize(DensityUtils.dpToPx(14f).toInt(), str.length - 2, str.length)
            }
            else -> SpannableString("")
        }
    }

    /**
     * order_type is the status code here. It feeds both getStatus and getCount, while type feeds
     * only getType.
     */
    override fun convert(helper: BaseViewHolder, item: OrderInfo) {
        helper.setText(R.id.tv_type, getType(item.type))
        helper.setText(R.id.tv_status, getStatus(helper, item.order_type))
        helper.setText(R.id.tv_count, getCount(item.order_type, item.commodity_type,item.order_all_num))
        helper.setText(R.id.tv_price, getPrice(item.commodity_type, item.order_all_price))
        Glide.with(mContext).load(item.order_logo).apply(Utils.defaultOptions).into(helper.getView<ImageView>(R.id.iv_order_logo))
        // Every bind installs a new LinearLayoutManager and adapter on the nested RecyclerView, so
        // a recycled row never keeps the previous order's commodities.
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView_order)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // toMutableList copies comm_list, so the nested adapter never holds the model's own list.
        val commodityAdapter = CommodityAdapter(item.comm_list.toMutableList())
        recyclerView.adapter = commodityAdapter
    }


    inner class CommodityAdapter(data: MutableList<Commodity>) : BaseQuickAdapter<Commodity, BaseViewHolder>(R.layout.item_my_order_commodity, data) {
        override fun convert(helper: BaseViewHolder, item: Commodity) {
            // Only the last position passes false to setGone, which hides the divider; every other
            // row passes true and shows it. With three commodities, positions 0 and 1 keep their
            // dividers and position 2 has none.
            helper.adapterPosition.equals(itemCount - 1).yes {
                helper.setGone(R.id.divider, false)
            }.otherwise {
                helper.setGone(R.id.divider, true)
            }
            helper.setText(R.id.tv_comm, item.commodity_name)
            Glide.with(mContext).load(item.image_url).apply(Utils.defaultOptions).into(helper.getView<ImageView>(R.id.iv_comm))
        }

    }
}
