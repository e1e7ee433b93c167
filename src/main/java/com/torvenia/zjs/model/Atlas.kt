package com.torvenia.zjs.model

/**
 * 图集
 */
data class Atlas(
    val img_count: String,
    val img_list: List<Img>,
    val image_adv_map: AdAtlas?
) : BaseNewsModel()
