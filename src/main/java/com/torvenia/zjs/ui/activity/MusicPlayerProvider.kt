/*
 * A function object that returns MusicPlayer.getInstance() on each call, with one shared instance
 * in its companion.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.utils.MusicPlayer

class MusicPlayerProvider : () -> MusicPlayer{

    override fun invoke(): MusicPlayer {
        return MusicPlayer.getInstance()
    }

    companion object {
        val instance = MusicPlayerProvider()
    }

}
