/*
 * Binds each stall row to its name and a nested list of inspected objects, which the row's button
 * shows or hides. The stall's isExpanded flag keeps that state across rebinds. Two shared scrim
 * drawables shade the open list, and collapseListener gets the row's position whenever a row is
 * closed.
 */
package org.quaterel.cfda.ui.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.utils.createScrimDrawable
import org.jetbrains.anko.backgroundDrawable
import org.quaterel.cfda.R
import org.quaterel.cfda.model.ObjList
import org.quaterel.cfda.model.StallList

/**
 * 描     述：市场(车间)下面的摊位列表
 */
class MarketDetailAdapter(data: List<StallList>) : BaseQuickAdapter<StallList, BaseViewHolder>(R.layout.item_market_detail_store, data) {

    /**
     * Called only when a row closes, never when it opens; while null, closing skips the call.
     */
    var collapseListener: MarketAreaAdapter.CollapseListener? = null

    /**
     * Built on first use and then shared by the top shade of every row; LazyThreadSafetyMode.NONE
     * takes no lock.
     */
    private val shadowTop by lazy(LazyThreadSafetyMode.NONE) {
        createScrimDrawable(0x30, 31)
    }

    /**
     * Built like shadowTop, but with 0x50 in place of 0x30.
     */
    private val shadowBottom by lazy(LazyThreadSafetyMode.NONE) {
        createScrimDrawable(0x50, 31)
    }

    override fun convert(holder: BaseViewHolder?, store: StallList) {
        holder?.apply {
            setText(R.id.tv_store_name,store.stall_no)
            // Draws the open state: collapse arrow and label, both shades shown (setGone true
            // shows a view, false removes it), divider removed, and the shared drawables attached.
            val collapse = {
                setImageDrawable(R.id.iv_collapse, ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_purple_collapse))
                setText(R.id.tv_collapse,mContext.getString(R.string.collapse))
                setGone(R.id.shadow_top, true)
                setGone(R.id.shadow_bottom, true)
                setGone(R.id.line_divider, false)
                getView<View>(R.id.shadow_top).backgroundDrawable = shadowTop
                getView<View>(R.id.shadow_bottom).backgroundDrawable = shadowBottom
            }
            // Draws the closed state, the reverse of collapse(): expand arrow and label, divider
            // shown, shades removed.
            val expand = {
                setImageDrawable(R.id.iv_collapse, ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_purple_expand))
                setText(R.id.tv_collapse,mContext.getString(R.string.expand))
                setGone(R.id.line_divider, true)
                setGone(R.id.shadow_top, false)
                setGone(R.id.shadow_bottom, false)
            }
            // Each bind sets a fresh inner adapter and layout manager, so a recycled row never
            // keeps the objects of the stall it showed before.
            val itemAdapter = StoreItemAdapter(mutableListOf())
            with(getView<RecyclerView>(R.id.rv_store)){
                layoutManager = LinearLayoutManager(mContext)
                adapter = itemAdapter
            }
            // When isExpanded is true the objects are shown; when false the inner list gets an
            // empty list.
            if (store.isExpanded){
                collapse()
                itemAdapter.setNewData(store.objList)
            }else{
                expand()
                itemAdapter.setNewData(mutableListOf())
            }

            // Flips isExpanded before redrawing so a later rebind shows the same state;
            // adapterPosition is read at click time, e.g. 3 when the fourth row is closed.
            getView<ViewGroup>(R.id.btn_collapse).setOnClickListener {
                if (store.isExpanded){
                    store.isExpanded = false
                    expand()
                    itemAdapter.setNewData(mutableListOf())
                    collapseListener?.onCollapse(adapterPosition)
                }else{
                    store.isExpanded = true
                    collapse()
                    itemAdapter.setNewData(store.objList)
                }
            }
        }
    }

    class StoreItemAdapter(data: List<ObjList>) : BaseQuickAdapter<ObjList, BaseViewHolder>(R.layout.item_market_detail_obj, data) {

        override fun convert(holder: BaseViewHolder?, obj: ObjList) {
            holder?.also {
                // The first object row hides its divider; every later row shows it.
                if (holder.adapterPosition==0){
                    it.setGone(R.id.line_divider,false)
                }else{
                    it.setGone(R.id.line_divider,true)
                }
                it.setText(R.id.tv_obj_name, obj.objectName)
                it.setText(R.id.tv_obj_result, obj.result)
                // Only a result exactly equal to 合格 turns blue; any other text, or null, turns
                // red.
                if (  TextUtils.equals("合格",obj.result) ){
                    it.setTextColor(R.id.tv_obj_result, ContextCompat.getColor(mContext, R.color.textPrimaryBlue))
                }else{
                    it.setTextColor(R.id.tv_obj_result, ContextCompat.getColor(mContext, R.color.cherryRed))
                }
            }

        }

    }


    interface CollapseListener


}
