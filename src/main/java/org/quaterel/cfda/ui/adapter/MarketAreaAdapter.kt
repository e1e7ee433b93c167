/*
 * Lists areas, each row holding a nested list of its markets that opens and closes with a button.
 * convert redraws a row from the area's isExpanded flag and its deptList, a tap on the button
 * flips that flag and redraws, and a close is reported through CollapseListener. MarketItemAdapter
 * draws each market and opens its detail screen.
 */
package org.quaterel.cfda.ui.adapter

import android.content.Intent
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.component.view.piechart.roundToOneDecimal
import com.torvenia.common.component.view.piechart.toPercentString
import org.quaterel.cfda.R
import org.quaterel.cfda.model.Areas
import org.quaterel.cfda.model.NearByData
import org.quaterel.cfda.ui.activity.MarketDetailActivity

/**
 * 描     述：按区域分组的市场列表，展开区域显示其下的市场
 */
class MarketAreaAdapter(data: List<Areas>) : BaseQuickAdapter<Areas, BaseViewHolder>(R.layout.item_market_area, data) {

    private var collapseListener: CollapseListener? = null

    /**
     * A single listener is kept; a later call replaces the earlier one.
     */
    fun setCollapseListener(listener: CollapseListener) {
        collapseListener = listener
    }

    /**
     * The open state is kept on the model (Areas.isExpanded), so a recycled row is redrawn from it.
     */
    override fun convert(holder: BaseViewHolder?, area: Areas) {
        holder?.apply {
            setText(R.id.tv_area_name, area.areaName)
            // A new inner adapter and layout manager are made on each bind, so a recycled row does
            // not keep the markets of the area it showed before.
            val marketAdapter = MarketItemAdapter(mutableListOf())
            with(getView<RecyclerView>(R.id.rv_market)) {
                layoutManager = LinearLayoutManager(mContext)
                adapter = marketAdapter
            }
            // Arrow, label and inner data are all set from the one flag, so they stay in
            // agreement; a closed row gets an empty list rather than a hidden one.
            val show = { expanded: Boolean ->
                setImageDrawable(R.id.iv_collapse, ContextCompat.getDrawable(mContext,
                        if (expanded) R.drawable.ic_arrow_purple_collapse else R.drawable.ic_arrow_purple_expand))
                setText(R.id.tv_collapse, mContext.getString(if (expanded) R.string.collapse else R.string.expand))
                marketAdapter.setNewData(if (expanded) area.deptList else mutableListOf())
            }
            show(area.isExpanded)
            // The listener captures the area bound now, so the tap changes the model of the row as
            // it is currently shown.
            getView<ViewGroup>(R.id.btn_collapse).setOnClickListener {
                area.isExpanded = !area.isExpanded
                show(area.isExpanded)
                // Only closing is reported; opening a row calls no listener. The position passed
                // is the holder's position at tap time.
                if (!area.isExpanded) {
                    collapseListener?.onCollapse(adapterPosition)
                }
            }
        }
    }

    /**
     * 区域下的市场：名称、检测批次、合格率，点击进入市场详情
     */
    class MarketItemAdapter(data: List<NearByData>) : BaseQuickAdapter<NearByData, BaseViewHolder>(R.layout.item_market_area_market, data) {

        override fun convert(holder: BaseViewHolder?, market: NearByData) {
            holder?.apply {
                setText(R.id.tv_market_name, market.deptName)
                setText(R.id.tv_zs, market.zs)
                // The rate is rounded to one decimal before being formatted as percent text.
                setText(R.id.tv_hgl, market.hgl.toFloat().roundToOneDecimal().toPercentString())
                itemView.setOnClickListener {
                    // The extra name depart_id matches the one MarketSearchActivity passes to
                    // MarketDetailActivity.
                    mContext.startActivity(Intent(mContext, MarketDetailActivity::class.java).putExtra("depart_id", market.deptId))
                }
            }
        }
    }

    interface CollapseListener {
        /**
         * Receives the position of a row that a tap has just closed.
         */
        fun onCollapse(position: Int)
    }
}
