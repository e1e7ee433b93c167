/*
 * Function object taking a list of VideoNews; invoke forwards it to consume, whose body does
 * nothing.
 */
package com.torvenia.zjs.presenter

import com.torvenia.zjs.model.VideoNews

object VideoListConsumer : (List<VideoNews>) -> Unit {
    override fun invoke(p1: List<VideoNews>) {
        consume(p1)
    }

    fun consume(it: List<VideoNews>) {
    }
}
