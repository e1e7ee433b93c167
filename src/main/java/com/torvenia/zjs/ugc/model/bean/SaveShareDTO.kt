/*
 * Pairs a string dynamic id with a share type taken from the companion constants.
 */
package com.torvenia.zjs.ugc.model.bean

data class SaveShareDTO(
    val dynamicId: String,
    val shareType: Int // 1 正常分享, 2 海报分享
) {
    companion object {
        // 正常分享
        const val NORMAL_SHARE = 1

        // 海报分享
        const val POSTER_SHARE = 2
    }
}
