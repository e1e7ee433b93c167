package com.torvenia.zjs.listener

/**
 * Told when the user moves one of the channels (positions in the user's channel list).
 */
interface OnChannelListener {
    fun onItemMove(from: Int, to: Int)
}
