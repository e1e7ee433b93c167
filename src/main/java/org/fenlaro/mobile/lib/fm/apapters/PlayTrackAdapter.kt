/*
 * Lists SongInfo tracks with a 1-based number and marks the track that StarrySky reports as now
 * playing. convert sets the title and number, then updatePlayingState compares each row's songId
 * with the current song's, so the highlight, title colour and animation state follow playback
 * whenever rows are rebound.
 */
package org.fenlaro.mobile.lib.fm.apapters

import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.provider.SongInfo

import org.fenlaro.mobile.lib.fm.R

class PlayTrackAdapter(layoutResId: Int) : BaseQuickAdapter<SongInfo, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: SongInfo) {
        helper.setText(R.id.tv_title, item.songName)
        // indexOf scans data for the first equal entry, so every bind costs a linear search and
        // equal duplicates show the same number.
        helper.setText(R.id.tv_index, (data.indexOf(item) + 1).toString())
        updatePlayingState(helper, item)
    }

    fun updatePlayingState(holder: BaseViewHolder, info: SongInfo) {
        val lav: LottieAnimationView = holder.getView(R.id.lav_playing)
        val playInfo = StarrySky.with().getNowPlayingSongInfo()
        if (info.songId == playInfo?.songId) {
            lav.visibility = View.VISIBLE
            holder.setTextColor(R.id.tv_title, mContext.resources.getColor(R.color.fm_colorPrimaryGreen))
            if (StarrySky.with().isPlaying()) {
                lav.playAnimation()
            }else{
                lav.pauseAnimation()
            }
            // In the playing row the Lottie animation takes the place of the index number; other
            // rows hide the animation and show the number.
            holder.setGone(R.id.tv_index, false)
        } else {
            holder.setTextColor(R.id.tv_title, mContext.resources.getColor(R.color.fm_text_title))
            lav.cancelAnimation()
            lav.visibility = View.GONE
            holder.setGone(R.id.tv_index, true)
        }
    }
}
