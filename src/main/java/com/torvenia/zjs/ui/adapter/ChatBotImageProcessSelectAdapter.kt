/*
 * Lists image process menu entries. Each shows its id, the 、 separator and its description, so id
 * 1 with desc Crop reads 1、Crop.
 */
package com.torvenia.zjs.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.model.ImageProcessMenu

class ChatBotImageProcessSelectAdapter(data:MutableList<ImageProcessMenu>):BaseQuickAdapter<ImageProcessMenu,BaseViewHolder>(R.layout.item_chatbot_image_process_select,data) {
    override fun convert(helper: BaseViewHolder, item: ImageProcessMenu) {
        helper.run {
            val content = "${item.id}、${item.desc}"
            setText(R.id.tv_process_name,content)
        }
    }
}
