/*
 * Room row for the message table that also serves as a multi-type list item, with the stored type
 * choosing the item view.
 */
package com.torvenia.zjs.model

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.chad.library.adapter.base.entity.MultiItemEntity

@Entity(tableName = "message")
data class PushMessage(
    var content: String = "",
    var title: String = "",
    var news_id: String = "",
    var news_type: Int = 0, // TODO 跳转类型 为0 或者没有跳转就是纯文字
    var cover_img_url: String? = "",
    var push_time: Long = 0L,
    var type: Int = 1, // 本地缓存用
    var isRead: Int = 0 // 已读 0,未读 1
) : MultiItemEntity {
    /**
     * Leaving it at zero lets Room assign the key on insert.
     */
    @NonNull
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0 // 本地缓存

    /**
     * Not stored in the table, so a reloaded message starts unselected.
     */
    @Ignore
    var isSelected: Boolean = false // 本地缓存

    override val itemType: Int
        get() = type
}
