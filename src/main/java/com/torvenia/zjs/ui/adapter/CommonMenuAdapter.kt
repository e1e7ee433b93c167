/*
 * Binds each common-menu row with its name and icon, shows a divider on every row except the last,
 * and shows a count only when it is positive.
 */
package com.torvenia.zjs.ui.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R

class CommonMenuAdapter protected constructor() : BaseQuickAdapter<CommonMenu, BaseViewHolder>(0) {

    override fun convert(holder: BaseViewHolder?, item: CommonMenu) {
        if (holder == null) {
            return
        }
        holder.setText(R.id.tv_menu, item.name)
        holder.setImageDrawable(R.id.iv_icon, ContextCompat.getDrawable(mContext, item.iconDrawableId))
        holder.setGone(R.id.divider, holder.adapterPosition < data.size - 1)

        holder.setText(R.id.tv_count,formatCount(item.count))
        holder.setGone(R.id.tv_count,item.count > 0)

    }

    /**
     * For example, 150 gives "99+", 7 gives "(7)", and 0 or a negative count gives an empty
     * string, which convert also hides.
     */
    private fun formatCount(count : Int): String {
        return when {
            count > 99 ->"99+"
            count > 0 -> "($count)"
            else -> ""
        }
    }
}
