/*
 * Response wrapper that carries the banner items in topList.
 */
package org.fenlaro.mobile.lib.fm.model.bean

data class ReadBannerResp(
    val topList: List<BannerItem>
)
