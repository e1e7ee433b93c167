/*
 * Seeks the MediaPlayer only when the user releases the SeekBar thumb. The bar's progress is used
 * directly as the seek position in milliseconds, and dragging itself does nothing.
 */
package com.torvenia.zjs.ui.activity

import android.media.MediaPlayer
import android.widget.SeekBar

//音频播放SeekBar改变监听
class MediaPreparedSeekListener(private val player: MediaPlayer):SeekBar.OnSeekBarChangeListener {

    override fun onStopTrackingTouch(seekbar: SeekBar) {
        //获得SeekBar上的位置
        var progress=seekbar.progress
        //跳转指定的位置
        player.seekTo(progress)
    }
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

    }
    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }
}
