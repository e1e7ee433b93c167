/*
 * Carries the header data of a text live broadcast: timing, introduction, cover images, status,
 * view count and guest and host image lists; it extends BaseNewsModel and implements Serializable.
 */
package com.torvenia.zjs.model

import java.io.Serializable

/**
 * guestList and compereList are nullable, so readers must handle a missing list as well as an
 * empty one.
 */
data class TextLiveNews(var live_time: Long,           //视频读秒
                        var live_introduction: String, //头部介绍
                        var cover_img_url: String,     //红梅图
                        var bg_cover_url: String,      //封面图
                        var live_startTime: String,    //直播时间
                        //  返回的 字段代表直播状态  0:直播预告  1： 直播中   2:直播结束
                        var live_status: Int,          //status
                        //视频浏览人数
                        var browse_count: Int,
                        val graphicLiveIntro_url: String,
                        val guestList: List<String>?,//嘉宾图列表
                        val compereList: List<String>?//主持图列表
) : BaseNewsModel(), Serializable
