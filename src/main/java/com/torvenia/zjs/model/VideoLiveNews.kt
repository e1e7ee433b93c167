/*
 * Holds one live news item parsed with Gson, mapping the headimgurl key onto head_img_url, and
 * turns the nullable encrypt_flag into a yes/no encryption answer through isSecretVideo.
 */
package com.torvenia.zjs.model

import com.google.gson.annotations.SerializedName

/**
 *  直播听新闻数据
 */
data class VideoLiveNews(
        val live_id: String,            // 直播新闻编号
        var compere_name: String,       // 主播
        var live_introduction: String,  // 正在直播新闻介绍
        val published_at: String,       // 发布时间
        @SerializedName(value = "headimgurl")
        var head_img_url: String,       // 发布方头像地址。协议字段 headimgurl，使用注解改变字段名称
        var mp_introduction: String,    // 媒体介绍
        var cover_img_url: String,      // 封面图片地址
        var browse_count: Int = 0,      // 浏览量
        var live_time: Long = 0,        // 直播时长
        var live_startTime: String?,    // 直播开始时间
        var live_status: Int = 0,       // 直播状态
        var live_video_list: List<LiveVideoData>?, // 影音直播资源列表
        var route_list: List<LiveRouteData>?,      // 直播路由列表
        val encrypt_flag: Int? = 1, // 是否加密 1 不加密  0 加密
        val default_display_flag: Int? = 1
    // 审批通过是否待加密前置拉取收听收看地址 1待加密,拉取收听收看地址 0不加密，不拉取收听收看地址
) : BaseNewsModel() {
    /**
     * Only a flag of exactly 0 counts as encrypted, so 1 or any other number gives false.
     */
    fun isSecretVideo(): Boolean {
        encrypt_flag?.let {
            return it == 0
        }
        // A null encrypt_flag also gives false, so a missing flag is treated as not encrypted.
        return false
    }
}
