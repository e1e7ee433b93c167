// Stand-in for StarrySky (com.lzx.starrysky), not served by the registry: one stage of the player, as playbackState()
// reports it, with the song it concerns.
package com.lzx.starrysky.common

import com.lzx.starrysky.provider.SongInfo

data class PlaybackStage(val stage: String, val songInfo: SongInfo? = null) {
    companion object {
        const val NONE = "NONE"
        const val START = "START"
        const val PAUSE = "PAUSE"
        const val STOP = "STOP"
        const val COMPLETION = "COMPLETION"
        const val SWITCH = "SWITCH"
        const val BUFFERING = "BUFFERING"
        const val ERROR = "ERROR"
    }
}
