/*
 * Holds one image-processing menu entry as an id, a description and an option string, and defines
 * the style type codes as constants.
 */
package com.torvenia.zjs.model

/**
 * 描述：图像处理菜单
 */
data class ImageProcessMenu(val id: Int, val desc: String, val option: String) {
    /**
     * The type codes run consecutively from 1 to 10, with no gaps or duplicates.
     */
    companion object {
        const val TYPE_ANIME = 1//动漫
        const val TYPE_CARTOON = 2//卡通
        const val TYPE_PENCIL = 3//铅笔
        const val TYPE_COLOR_PENCIAL = 4//彩色铅笔
        const val TYPE_WARM = 5
        const val TYPE_WAVE = 6
        const val TYPE_LAVENDER = 7//薰衣草
        const val TYPE_MONONOKE = 8
        const val TYPE_SCREAM = 9//呐喊
        const val TYPE_GOTHIC = 10//哥特
    }
}
