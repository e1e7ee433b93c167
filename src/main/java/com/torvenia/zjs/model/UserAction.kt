/*
 * Records one user action on a news item, with page times and optional playback times.
 */
package com.torvenia.zjs.model

import com.torvenia.zjs.ZJSApplication

data class UserAction(
        /***默认为：android */
        val system: String = "android",
        /**新闻id */
        val newsId: String?,
        /**用户id */
        var userId:String = ZJSApplication.instance.getLoginUserId(),
        /**行为类型 */
        val type: Int,
        /**开始播放时间 */
        val startPlaytime: Long? = null,
        /**结束播放时间 */
        val endPlaytime: Long? = null,
        /**进入页时间 */
        val startPageTime: Long,
        /**离开页时间 */
        val endPageTime: Long
)
