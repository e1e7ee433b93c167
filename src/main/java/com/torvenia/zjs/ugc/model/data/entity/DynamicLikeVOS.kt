package com.torvenia.zjs.ugc.model.data.entity

import java.io.Serializable

//动态点赞出来vo类
data class DynamicLikeVOS(
    var likeTotalCount: Int,
    var userLikeList: ArrayList<LikeInfo>
) : Serializable
