/*
 * Holds one entry of a text live feed: rich-text content, author role and identity, creation time,
 * id and optional pictures with pixel sizes.
 */
package com.torvenia.zjs.model

data class TextLiveItem(
        var fragment_content: String,    //富文本内容
        var role: Int,                   //内容类型  1-作者  0-访客
        var participant_id: Long,        //内容作者id
        var nickname: String,            //昵称
        var created_at: String,          //创建时间
        var id: Long,                    //文本id
        var fragment_pic: List<PicInfo>? //内容图片
) {
    /**
     * Values for role: 1 marks the author (host) and 0 a visitor (guest).
     */
    companion object {
        const val ROLE_HOST = 1
        const val ROLE_GUEST = 0
    }

    data class PicInfo(
            val imgUrl: String,
            val width: Int,
            val height: Int
    )
}
