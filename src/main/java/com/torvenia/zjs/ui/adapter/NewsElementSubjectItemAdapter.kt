/*
 * Binds subject items as text with a dot icon. The icon's height is matched to the text's font
 * line height, so the dot lines up with the first line.
 */
package com.torvenia.zjs.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.model.Element

class NewsElementSubjectItemAdapter(val context: Context, list: MutableList<Element.ElementContent>?) : BaseQuickAdapter<Element.ElementContent, BaseViewHolder>(R.layout.news_list_element_item_1, list) {

    override fun convert(holder: BaseViewHolder?, item: Element.ElementContent?) {
        if (holder == null) {
            return
        }
        // A null item sets null text, but the dot is still sized.
        holder.setText(R.id.text,item?.content)

        val text = holder.getView<TextView>(R.id.text)
        val dotIcon = holder.getView<ImageView>(R.id.icon_dot)
        val fm: Paint.FontMetrics = text.paint.fontMetrics
        // The height is bottom minus top of the font metrics, rounded up. For example, top -22.3
        // and bottom 5.6 give 27.9, which becomes 28.
        val textHeight = Math.ceil(fm.bottom.toDouble() - fm.top.toDouble()).toInt()
        dotIcon.layoutParams.height = textHeight
    }
}
