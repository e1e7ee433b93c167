/*
 * Serializable audio category holding a type id and its display name.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm.viewmode

import java.io.Serializable

data class AudioCategory(
    val bgAudioTypeId: String,
    val bgAudioTypeName: String
): Serializable
