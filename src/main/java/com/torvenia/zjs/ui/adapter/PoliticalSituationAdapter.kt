/*
 * Shows one card per leader. Each card has the leader's name, introduction, an optional portrait
 * and a nested list of that leader's news. Item clicks in the nested list go to the NewsHandler
 * given to the constructor. Clicks on the two "more" buttons are registered as child clicks of
 * this adapter, so the screen's child click listener receives them.
 */
package com.torvenia.zjs.ui.adapter

import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.model.LeaderVoList
import com.torvenia.zjs.model.PoliticalSituationNews

class PoliticalSituationAdapter(data: MutableList<LeaderVoList>, handler: NewsHandler) :
    BaseQuickAdapter<LeaderVoList, BaseViewHolder>(R.layout.item_political_situation, data) {

    /**
     * Kept for the adapter's lifetime, so every nested news adapter created in setupNewsList
     * reports to the same handler.
     */
    private val newsHandler = handler

    override fun convert(helper: BaseViewHolder?, item: LeaderVoList) {
        // A null holder binds nothing. The photo layout is shown only for a non-null, non-blank
        // portrait URL.
        helper?.let { holder ->
            holder.setGone(
                R.id.layout_photo,
                !(item.headPortraitUrl.isNullOrBlank())
            )
            // The intro guide is shown only when the leader has at least one news item.
            holder.setGone(R.id.tv_intro_guide, !(item.leaderNewsVoList.isNullOrEmpty()))
            holder.setText(R.id.tv_name, item.leaderName)
            holder.setText(R.id.tv_intro, item.introduction)
            // Names shorter than 5 characters are set at 25sp and longer ones at 14sp. A
            // 3-character name gets 25sp; a 6-character name gets 14sp.
            holder.getView<TextView>(R.id.tv_name).setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                if (item.leaderName.length < 5)
                    25f
                else
                    14f
            )
            // Loading is skipped only for a null URL. A blank but non-null URL still reaches Glide
            // while the photo layout is hidden.
            item.headPortraitUrl?.let {
                Glide.with(mContext)
                    .load(item.headPortraitUrl)
                    .into(holder.getView<ImageView>(R.id.iv_leader))
            }
            setupNewsList(holder, item.leaderNewsVoList)
            // These ids are registered on every bind so that child clicks reach the base adapter's
            // listener for whichever row is bound.
            holder.addOnClickListener(R.id.btn_more)
            holder.addOnClickListener(R.id.btn_more_2)
        }
    }

    private fun setupNewsList(holder: BaseViewHolder, list: List<PoliticalSituationNews>) {
        // The cast hands the nested adapter the model's own list object, not a copy.
        val adapter = PoliticalNewsAdapter(list as MutableList<PoliticalSituationNews>)
        // The lambda's adapter is the nested news adapter, so position indexes that leader's news
        // list.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            newsHandler.handleNews(adapter.data[position] as PoliticalSituationNews)
        }
        holder.getView<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

}
