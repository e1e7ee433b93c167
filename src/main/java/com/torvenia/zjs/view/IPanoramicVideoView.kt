/*
 * Extends the news page contract with VR video display, comment removal by position, and errors.
 */
package com.torvenia.zjs.view

import com.torvenia.zjs.model.VrVideo

interface IPanoramicVideoView : INewsView {
    fun showVrVideo(vrvideo: VrVideo)
    fun onCommentDeleted(position: Int)
    fun showVideoError()
}
