package com.torvenia.zjs.view

import com.torvenia.zjs.model.AudioNews

/**
 * Extends INewsView with audio callbacks for a deleted comment, audio change and a failed load.
 */
interface IAudioView: INewsView {

    fun showAudio(audio:AudioNews)

    fun onCommentDeleted(position:Int)

    fun onAudioChanged(audio:AudioNews)

    fun showAudioError()

}
