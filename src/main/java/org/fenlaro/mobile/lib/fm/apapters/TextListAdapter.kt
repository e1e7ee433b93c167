/*
 * Renders each TextAlbum as a card with a cover, a title, a text count and a numbered list of its
 * ReadText entries built into ll_texts. addTextItems clears the layout first because holders are
 * recycled, then inflates and binds one row per entry; a null list leaves the layout empty. Row
 * taps report only the readTextId through the nested OnItemClickListener, and nothing happens
 * until a caller assigns onItemClick.
 */
package org.fenlaro.mobile.lib.fm.apapters

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.fenlaro.mobile.lib.fm.R
import org.fenlaro.mobile.lib.fm.model.bean.ReadText
import org.fenlaro.mobile.lib.fm.model.bean.TextAlbum

class TextListAdapter(data: MutableList<TextAlbum>) : BaseQuickAdapter<TextAlbum, BaseViewHolder>(R.layout.fm_item_text_list, data) {
    var onItemClick: OnItemClickListener? = null

    override fun convert(helper: BaseViewHolder, item: TextAlbum) {

        Glide.with(mContext).load(item.listImageUrl).into(helper.getView<ImageView>(R.id.iv_bg))
        helper.setText(R.id.tv_text_title, item.title)
        // textCount is inserted into fixed surrounding text as it is, without formatting.
        helper.setText(R.id.tv_text_count, "共${item.textCount}本")
        val listView = helper.getView<LinearLayout>(R.id.ll_texts)

        addTextItems(listView, item.readTextList)
    }

    fun addTextItems(layout: LinearLayout, list: List<ReadText>?) {
        layout.removeAllViews()
        list?.forEachIndexed { index: Int, item: ReadText ->
            val view = LayoutInflater.from(mContext).inflate(R.layout.fm_text_adapter_child_item, layout, false)
            bindTextItem(view, index, item)
            layout.addView(view)
        }
    }

    fun bindTextItem(view: View, i: Int, item: ReadText) {
        val text = view.findViewById<TextView>(R.id.tv_text_name)
        // i starts at 0, so the first row reads "1." followed by its title.
        text.text = "${i + 1}.${item.title}"

        view.setOnClickListener {
            onItemClick?.onTextClick(item.readTextId)
        }
    }

    interface OnItemClickListener {
        fun onTextClick(textId:String)
    }
}
