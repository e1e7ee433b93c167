/*
 * Describes a channel item for a multi-type list adapter, where itemType returns layoutType so one
 * channel can be drawn normal, add, lock or clear. Equality and hashing use only channelId, so
 * channels with the same id match in collections whatever their other fields hold. Because
 * layoutType is transient, Java serialization skips it and a restored object holds 0,
 * LAYOUT_NORMAL.
 */
package com.torvenia.zjs.model

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

/**
 * 频道实体类
 */

data class Channel2(
        val channelId: Int,           // 频道id
        val channelType: Int,
        val name: String,            // 频道名称
        val seq_no: String,          // 当前排序
        val stick_flag: Int = 0,      // 是否被置顶 1 为置顶
        @Transient var layoutType: Int = 0, // item布局 0:正常模式 1:增添item布局 2:带锁布局 3:清除
        val logoUrl: String?,    // 频道图标URL
        var showFlag: Int = 0,        // 默认显示标志，1=默认显示，其它为不显示
        var isUserAdd: Boolean = false // 是否用用户新增加的 true 为用户新增加
) : MultiItemEntity, Serializable {

    /**
     * Keeps this object's channelId and isUserAdd, takes every other field from another, and
     * resets layoutType to LAYOUT_NORMAL; e.g. this id 5, isUserAdd true, another named "X" gives
     * id 5, name "X", isUserAdd true.
     */
    fun copyFrom(another: Channel2): Channel2 {
        return Channel2(channelId, another.channelType, another.name, another.seq_no, another.stick_flag, 0, another.logoUrl, another.showFlag, isUserAdd)
    }

    override fun equals(other: Any?): Boolean {
        return other is Channel2 && other.channelId == this.channelId
    }

    override val itemType: Int
        get() = layoutType

    /**
     * Matches equals, so any two channels with equal channelId hash alike.
     */
    override fun hashCode(): Int = channelId

    /*
        channelType  0:其他 1:地区 2:部门  3:单位
      */
    fun isBelongArea(): Boolean {
        return channelType == 1
    }

    fun isBelongDepart(): Boolean {
        return channelType == 2
    }

    /**
     * Any type other than 1, 2 or 3 counts here, e.g. 0 or 7.
     */
    fun isBelongMore(): Boolean {
        return !(isBelongArea() || isBelongDepart() || isBelongOrgan())
    }

    fun isBelongOrgan(): Boolean {
        return channelType == 3
    }

    fun isDefaultShow(): Boolean {
        return this.showFlag == 1
    }

    fun isStick(): Boolean {
        return this.stick_flag == 1
    }

    override fun toString(): String {
        return name
    }

    companion object {
        const val LAYOUT_NORMAL = 0
        const val LAYOUT_ADD = 1
        const val LAYOUT_LOCK = 2
        const val LAYOUT_CLEAR = 3
    }
}
