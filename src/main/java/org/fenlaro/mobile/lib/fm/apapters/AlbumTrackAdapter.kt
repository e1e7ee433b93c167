/*
 * Lists an album's tracks with a running number, date, reader and a play-state marker. convert
 * sets the text fields, then updatePlayState styles the row from StarrySky's now-playing song and
 * selectedSongId. Because updatePlayState is public, a single row can be restyled without
 * rebinding its texts.
 */
package org.fenlaro.mobile.lib.fm.apapters

import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.provider.SongInfo

import org.fenlaro.mobile.lib.fm.R

class AlbumTrackAdapter(layoutResId: Int) : BaseQuickAdapter<SongInfo, BaseViewHolder>(layoutResId) {

    // 选中（高亮显示）的音频id
    var selectedSongId: String? = null

    override fun convert(holder: BaseViewHolder, item: SongInfo) {
        holder.setText(R.id.tv_title, item.songName)
        // The number is the item's position in data plus one, found by searching the list; for
        // example, the third song shows 3.
        holder.setText(R.id.tv_index, "${data.indexOf(item) + 1}")
        holder.setText(R.id.tv_create_time, item.publishedAt)
        holder.setText(R.id.tv_reader, mContext.getString(R.string.fm_audio_reader) + item.artist)
        updatePlayState(holder, item)
    }

    fun updatePlayState(holder: BaseViewHolder, item: SongInfo) {
        val icPlay = holder.getView<LottieAnimationView>(R.id.lav_playing)
        val playSongInfo = StarrySky.with().getNowPlayingSongInfo()
        // The now-playing check comes first, so a song that is both playing and selected gets the
        // playing style; with nothing playing, playSongInfo?.songId is null.
        if (item.songId == playSongInfo?.songId) {
            icPlay.visibility = View.VISIBLE
            holder.setTextColor(R.id.tv_title, mContext.resources.getColor(R.color.fm_colorPrimaryGreen))
            if (StarrySky.with().isPlaying()) {
                icPlay.playAnimation()
            } else {
                icPlay.pauseAnimation()
            }
            // Both highlighted branches pass false for tv_index and tv_hasplay and the plain
            // branch passes true. Every branch sets the color, the animation and both views
            // because holders are recycled.
            holder.setGone(R.id.tv_index, false)
            holder.setGone(R.id.tv_hasplay, false)
        } else if (selectedSongId == item.songId) {
            holder.setTextColor(R.id.tv_title, mContext.resources.getColor(R.color.fm_colorPrimaryGreen))
            icPlay.visibility = View.VISIBLE
            icPlay.pauseAnimation()
            holder.setGone(R.id.tv_index, false)
            holder.setGone(R.id.tv_hasplay, false)
        } else {
            holder.setTextColor(R.id.tv_title, mContext.resources.getColor(R.color.fm_text_title))
            icPlay.cancelAnimation()
            icPlay.visibility = View.GONE
            holder.setGone(R.id.tv_index, true)
            holder.setGone(R.id.tv_hasplay, true)
        }
    }
}
