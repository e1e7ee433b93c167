package com.torvenia.zjs.view

import com.torvenia.zjs.model.AudioNews

/**
 * Extends INewsView with audio callbacks for progress, audio change and playback completion.
 */
interface IAudioView: INewsView {

    fun showAudio(audio:AudioNews)

    fun updateProgress(progress:Int)

    fun onAudioChanged(audio:AudioNews)

    fun onPlayComplete()

}
