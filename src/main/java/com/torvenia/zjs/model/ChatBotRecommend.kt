/*
 * Holds one recommended robot reply, and isImageProcess is true when id equals ID_IMAGE_PROCESS
 * (-1).
 */
package com.torvenia.zjs.model

/**
 * desc: 机器人回复推荐
 */
data class ChatBotRecommend(
    val robot_word: String,
    val robot_skill: String,
    val id: Int,
    val status: Int
) {
    companion object {
        //id 为特殊值 -1 表示图片处理推荐项
        const val ID_IMAGE_PROCESS = -1
    }

    /**
     * 是否为图片处理项
     */
    val isImageProcess: Boolean
        get() = id == -1
}
