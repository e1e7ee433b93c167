/*
 * Function object taking a VideoNews; invoke forwards it to consume, whose body does nothing.
 */
package com.torvenia.zjs.presenter

import com.torvenia.zjs.model.VideoNews

object GetNewsConsumer2 : (VideoNews) -> Unit {
    override fun invoke(p1: VideoNews) {
        consume(p1)
    }

    fun consume(video: VideoNews) {
    }
}
