/*
 * Holds one video news item read from JSON, with stream addresses at several bit rates, metadata,
 * comments, ads and recommendation lists.
 */
package com.torvenia.zjs.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills each property from the JSON key of the same name, except newsAd, which comes from
 * news_adv_map; the nullable bit-rate addresses are chosen among by getDefaultUrl.
 */
data class VideoNews(val video_url: String,  //视频地址
                     val video_url_128k: String?,  //视频的低码率地址
                     val video_url_2m: String?,  //视频的中码率地址
                     val video_url_5m: String?,  //视频的高码率地址
                     val video_url_8m: String?,  //视频的超清地址
                     val video_duration: Long, //视频时长
                     val video_desc: String, //视频描述
                     val cover_img_url: String?, //视频画面
                     val realname: String, //作者
                     val published_at: String,//发布时间
                     val tag_list: List<Tag>?, //标签
                     val comment_map: CommentList?,    //评论
                     @SerializedName("news_adv_map") val newsAd: ShareAd?,  // 分享广告
                     var video_size: Long,  //视频大小
                     var adv_front_map: VideoAd?,  //视频类型头广告
                     var adv_behind_map: VideoAd?,  //视频类型尾广告
                     val interactiveVideoRecNewsList: List<InteractiveVideoRecNews>?,//编辑推荐视频
                     val interactiveVideoTagList: List<InteractiveVideoTag>?,//标签列表
                     val recommended_status: Int = 0,
                     var interactiveVoteObject: InteractiveVote? = null
) : BaseNewsModel() {
    /**
     * Only a status of exactly 1 shows related news; the default 0 hides it.
     */
    fun isRelatedNewsShow() = recommended_status == 1
}
