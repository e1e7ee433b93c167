/*
 * Room entity for the "feeds" table. The listed type converters turn the like, image and
 * topic-list fields into storable column values. It is Serializable, so a whole record can be
 * passed as one object. Its mutable like fields are updated in place by modifyLikeStatus, whose
 * boolean result tells the caller whether anything changed.
 */
package com.torvenia.zjs.ugc.model.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.torvenia.zjs.ugc.model.bean.UgcTopic
import java.io.Serializable

@Entity(tableName = "feeds")
@TypeConverters(DynamicImageConverters::class, DynamicLikeConverters::class, DynamicLabelConverters::class)
data class Feed (
        @PrimaryKey val id: Long,
        val channelId: Long,
        val commentCount: Int? = 0,
        val content: String?,
        val createTime: String,
        @ColumnInfo(name = "feed_likes")
        var dynamicLikeVOS: DynamicLikeVOS?,
        @ColumnInfo(name = "feed_imgs")
        val dynamicImageList: List<DynamicImage>?,
        var likeCount: Int? = 0,
        val place: String?,
        val thumbnailUrl: String,
        val userId: String = "",
        val userNickname: String,
        val userImage: String,
        val picHeight: Int,
        val picWidth: Int,
        val shareUrl: String?,
        var likeStatus: Int = 1,
        val operateFlag: Int = 0,
        val imageType: Int = 1,
        @ColumnInfo(name = "topic_list")
        val labelList: List<UgcTopic>?,
        val type: Int,
        val duration: Long?,
        val title: String?,
        val videoUrl: String?,
        val commentFlag: Int = 0,
        val likeFlag: Int = 0,
        val shareFlag: Int = 0,
) : Serializable {

    // Applies the like state from likeInfo and adjusts likeCount; returns true if the state changed.
    fun modifyLikeStatus(likeInfo: LikeInfo): Boolean {
        // A like event with the same type as the current status returns false and leaves the count
        // alone, so a repeated event is not counted twice.
        if (likeStatus != likeInfo.type) {
            likeStatus = likeInfo.type
            // Any type other than 0 or 1 still replaces likeStatus but leaves likeCount unchanged.
            when (likeInfo.type) {
                // A null count stays null; otherwise status 1 and count 4 with type 0 give status
                // 0 and count 5.
                0 -> likeCount = likeCount?.plus(1)
                1 -> {
                    // The count never drops below zero: with count 0, type 1 still flips the
                    // status and returns true, but the count stays 0.
                    if (likeCount != null && likeCount!! > 0) {
                        likeCount = likeCount!! - 1
                    }
                }
            }
            return true
        }
        return false
    }
}
