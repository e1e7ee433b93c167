/*
 * Defines the fixed share and save targets, each pairing a numeric type code with a drawable and a
 * string resource; the six companion constants use the distinct codes 0 to 5.
 */
package com.torvenia.zjs.ugc.ui.detail.dalog

import com.torvenia.zjs.R

data class ShareItem(val type: Int, val imgIcon: Int, val nameRes: Int) {
    companion object {
        val POSTER_SHARE = ShareItem(4, R.drawable.ic_create_poster_share, R.string.share_poster)
        val SAVE_PIC = ShareItem(5, R.drawable.ic_svg_sava_poster, R.string.save_pic)
        val WEI_XIN = ShareItem(0, R.drawable.ic_dialog_wechat, R.string.weixin)
        val MOMENTS = ShareItem(1, R.drawable.ic_dialog_wechat_circle, R.string.moments)
        val QQ = ShareItem(2, R.drawable.ic_dialog_qq, R.string.qq)
        val WEIBO = ShareItem(3, R.drawable.ic_dialog_weibo, R.string.weibo)
    }
}
