/*
 * A function object that returns MusicPlayer.getInstance() each time it is invoked.
 */
package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.utils.MusicPlayer

object MusicPlayerInstanceProvider : () -> MusicPlayer {
    override fun invoke(): MusicPlayer {
        return MusicPlayer.getInstance()
    }
}
