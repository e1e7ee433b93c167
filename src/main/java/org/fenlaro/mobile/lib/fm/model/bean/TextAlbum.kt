package org.fenlaro.mobile.lib.fm.model.bean

/**
 * Every field has a default, so it builds with no arguments; readTextList may stay null.
 */
data class TextAlbum(
    val detailImageUrl: String = "",//文字专辑详情图
    val listImageUrl: String = "",//文字专辑列表图
    val readTextList: MutableList<ReadText>? = null,
    val textAlbumId: String = "",//专辑id
    val textCount: Int = 0,//文字数量
    val bannedFlag:Int=0,//0:正常 1:封禁
    val title: String = ""//标题
)
