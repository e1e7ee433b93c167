package org.fenlaro.mobile.lib.fm.apapters

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.utils.DateFormatUtils
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.provider.SongInfo

import org.fenlaro.mobile.lib.fm.R

/**
 * Rows show the track name and "elapsed /total" time.
 */
class GlobalPlayTrackAdapter(layoutResId: Int) : BaseQuickAdapter<SongInfo, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: SongInfo) {
        helper.setText(R.id.track_title, item.songName)
        // source is read as a percent played. Both 0 and 100 show zero elapsed. For example,
        // source 25 with duration 240 (seconds) shows 01:00 elapsed.
        if (item.source == 0 || item.source == 100) {
            helper.setText(R.id.play_process, DateFormatUtils.formatTime(0) + " /" + DateFormatUtils.formatTime(item.duration))
        } else {
            helper.setText(
                R.id.play_process,
                DateFormatUtils.formatTime(item.source * item.duration / 100)
                        + " /" + DateFormatUtils.formatTime(item.duration)
            )
        }
    }

    /**
     * Only the row at the index StarrySky.with().getNowPlayingIndex() returns is updated. Total time comes from the
     * player, not the item. Nothing happens if that row isn't bound or its view isn't a TextView.
     */
    fun updatePlayProgress(positon: Long) {
        val viewByPosition = getViewByPosition(StarrySky.with().getNowPlayingIndex(), R.id.play_process)
        if (viewByPosition is TextView) {
            viewByPosition.text =
                (DateFormatUtils.formatTime(positon)
                        + " /" + DateFormatUtils.formatTime(StarrySky.with().getDuration()))
        }
    }
}
