/*
 * Defines share targets that each pair a numeric type with a drawable icon and a string label. The
 * companion holds six fixed entries with types 0 through 5.
 */
package org.fenlaro.mobile.lib.fm

data class ShareItem(
        val type: Int,
        val imgIcon: Int,
        val nameRes: Int) {

    companion object {
        val POSTER_SHARE_ITEM = ShareItem(4, R.drawable.ic_dialog_poster, R.string.share_poster)
        val SAVE_PIC = ShareItem(5, R.drawable.ic_dialog_save_pic, R.string.save_pic)

        val WEI_XIN = ShareItem(0, R.drawable.ic_dialog_wechat, R.string.weixin)
        val MOMENTS = ShareItem(1, R.drawable.ic_dialog_wechat_circle, R.string.wx_moments)
        val QQ = ShareItem(2, R.drawable.ic_dialog_qq, R.string.qq)
        val WEIBO = ShareItem(3, R.drawable.ic_dialog_weibo, R.string.weibo)
    }
}
