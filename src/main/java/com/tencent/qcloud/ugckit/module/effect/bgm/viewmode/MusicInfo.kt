/*
 * Holds one background-music track's metadata, with its mutable download state kept outside the
 * constructor.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm.viewmode

import java.io.Serializable

data class MusicInfo(
    val bgAudioAuthor: String = "",   // 作者
    val bgAudioCoverImage: String = "",  // 封面
    val bgAudioId: String = "",
    val bgAudioName: String = "",
    val bgAudioUrl: String = "",
    val duration: Int = 0
) : Serializable {
    /**
     * Body properties are left out of the data class's equals, hashCode and copy, so a copy resets
     * them to their defaults.
     */
    var status: Int = 1    // 下载状态
    var progress: Int = 0
    var localPath:String? = null
}
