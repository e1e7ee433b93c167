/*
 * Immutable value holding an audio item's name, cover, duration, identifier and reader.
 */
package org.fenlaro.mobile.lib.fm.model.bean

data class LayoutAudio(
    val audioName: String,
    val coverImage: String,
    val duration: Int,
    val fmAudioId: String,
    val publishedAt: String,
    val reader: String
)
