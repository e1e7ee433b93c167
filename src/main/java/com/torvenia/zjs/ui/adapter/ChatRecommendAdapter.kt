/*
 * Shows each chatbot recommendation as one line of text taken from its robot_skill field; a null
 * holder binds nothing.
 */
package com.torvenia.zjs.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.model.ChatBotRecommend

class ChatRecommendAdapter(data:MutableList<ChatBotRecommend>)
    :BaseQuickAdapter<ChatBotRecommend,BaseViewHolder>(R.layout.item_chatbot_recommend,data) {

    override fun convert(helper: BaseViewHolder?, item: ChatBotRecommend) {
        helper?.run {
            setText(R.id.tv_content,item.robot_skill)
        }
    }
}
