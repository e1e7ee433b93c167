/*
 * Request body for the paged audio list: page number, page size and type filter.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm.viewmode

data class BgmPageReq(
    val pageNum: Int,
    val pageSize: Int,
    val bgAudioType: String,
)
