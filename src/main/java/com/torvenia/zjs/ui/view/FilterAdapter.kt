/*
 * Binds filter menu rows and colors the selected row differently from the rest. After each row is
 * laid out, it also records that row's text width and reports the widest one once every row has
 * been measured. setNewData resets the count and the maximum, so a new list is measured from
 * scratch.
 */
package com.torvenia.zjs.ui.view

import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import skin.support.content.res.SkinCompatResources

class FilterAdapter(data: MutableList<FilterMenu>) : BaseQuickAdapter<FilterMenu, BaseViewHolder>(
    R.layout.item_filter_spinner, data
) {

    /**
     * Counts rows measured and the widest text width seen so far; both only grow until setNewData
     * zeroes them.
     */
    private var measuredCount = 0
    private var maxWidth = 0
    private var measureListener: MeasureCompleteListener? = null


    override fun setNewData(data: MutableList<FilterMenu>?) {
        measuredCount = 0
        maxWidth = 0
        super.setNewData(data)
    }

    fun setMeasureListener(listener: MeasureCompleteListener?) {
        measureListener = listener
    }

    fun getMeasureListener() = measureListener

    override fun convert(helper: BaseViewHolder?, item: FilterMenu) {
        helper?.run {

            setText(R.id.tv_menu, item.name)

            // The flag is true for every row except the last one.
            setGone(R.id.divider, getAdapterPosition() < getData().size - 1)

            // A selected row uses the fixed green; other rows resolve their text color through the
            // current skin.
            val colorRes = if (item.isSelected) R.color.zjs_green else SkinCompatResources.getSkinResId(mContext, R.color.text_primary)

            setTextColor(R.id.tv_menu, ContextCompat.getColor(mContext, colorRes))


            val tvMenu = helper.getView<View>(R.id.tv_menu)

            // 尚未测量完所有菜单项时，等布局完成后记录最大宽度
            if (measuredCount < itemCount) {

                val listener = object : ViewTreeObserver.OnGlobalLayoutListener {

                    override fun onGlobalLayout() {

                        // Removing the listener first means each registration counts just one
                        // layout pass for this row.
                        tvMenu.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        measuredCount += 1

                        val currentWidth = tvMenu.measuredWidth

                        if (currentWidth > maxWidth) {

                            maxWidth = currentWidth

                        }

                        // Example: widths 80, 120 and 100 on three rows leave maxWidth at 120,
                        // which is reported when the third layout arrives.
                        if (measuredCount == itemCount) {

                            measureListener?.onWidthMeasured(maxWidth)

                        }

                    }

                }

                tvMenu.viewTreeObserver.addOnGlobalLayoutListener(listener)

            }


        }
    }


    interface MeasureCompleteListener {

        fun onWidthMeasured(maxWidth: Int)

    }

}
