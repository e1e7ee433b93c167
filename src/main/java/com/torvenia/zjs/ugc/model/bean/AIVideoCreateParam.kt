package com.torvenia.zjs.ugc.model.bean

import android.os.Parcelable

import com.torvenia.zjs.utils.NewsUtils
import kotlinx.android.parcel.Parcelize

/**
 * 创建视频请求参数
 *
 * @property id 数字人视频创建成功后返回的id
 * @property userId 用户id
 * @property channelId 栏目id
 * @property title 标题
 * @property content 视频文案
 * @property imageUrls 视频配图
 * @property templateType 模板类型
 * @property speakerType 默认使用女声
 * @property latitude 纬度（选填）
 * @property longitude 经度（选填）
 * @property place 所在位置（选填）
 */
@Parcelize
data class AIVideoCreateParam(
    val channelId: String,
    val content: String,
    var imageUrls: List<String>?,
    val latitude: String?,
    val longitude: String?,
    val place: String?,
    val userId: String,
    var speakerType: Int = 2,//默认女声
    var templateType: Int = 1,
    val id: Long? = null,
    val title: String = "",
    val classType: Int? = null,
) : Parcelable {
    /** The publish screen's form: its pictures, place and the publisher's class type; the publisher is the logged-in user. */
    constructor(
        channelId: String, content: String, imgs: List<String>?, longitude: String?, latitude: String?,
        location: String?, classType: Int, title: String
    ) : this(channelId, content, imgs, latitude, longitude, location, NewsUtils.getUserId(), title = title, classType = classType)
}
