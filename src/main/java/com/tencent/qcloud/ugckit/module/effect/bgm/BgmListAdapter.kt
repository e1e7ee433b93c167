/*
 * Lists background-music tracks and mirrors the StarrySky player's state in them: the now-playing
 * row shows a play-state cover, a running time and a seek bar. initProgressListener must be called
 * with a lifecycle owner so that "fm_process_updated" bus events patch the visible now-playing row
 * directly, without a rebind. The seek bar listeners and that observer share isTouch, so the bar's
 * position is not overwritten while the user drags it. The status icon is drawn by a private
 * updateItem that both convert and the public updateItem use.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.utils.DateFormatUtils
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.common.utils.databinding.bindViewSelected
import com.torvenia.common.utils.dp
import com.lzx.starrysky.StarrySky
import com.tencent.qcloud.ugckit.R
import com.tencent.qcloud.ugckit.module.effect.bgm.viewmode.MusicInfo

class BgmListAdapter( data: MutableList<MusicInfo>) :
    BaseQuickAdapter<MusicInfo, BaseViewHolder>(R.layout.ugckit_item_bgm, data) {


    var playIngAudioId = ""//正在播放的音频的id
    var isTouch = false //进度条在改变时数据停止更新

    fun initProgressListener(owner: LifecycleOwner) {
        // Bus values are in the same unit as the seek bar, which seekTo later multiplies by 1000.
        Bus.observe<Long>("fm_process_updated", owner) {
            if (it >= 0) {//忽略负值的进度
                println("BgmListAdapter playIngAudioId= ${StarrySky.with().getNowPlayingSongId()}  process=$it")
                // The row is found from the player's current song id. The index is -1 when that
                // song is not in the list.
                val index = data.indexOfFirst { musicInfo -> musicInfo.bgAudioId == StarrySky.with().getNowPlayingSongId() }
                if (index >= 0) {
                    // getViewByPosition gives null for rows that are off screen; those rows are
                    // skipped and show current values when convert binds them again.
                    getViewByPosition(recyclerView, index, R.id.layout_content)?.let { view ->
                        val tv_current = view.findViewById<TextView>(R.id.tv_current)
                        tv_current.text = DateFormatUtils.format(it)
                        // The time text keeps updating during a drag, and only the bar position is
                        // held.
                        if (!isTouch) {
                            val isb_progress = view.findViewById<AppCompatSeekBar>(R.id.isb_progress)
                            isb_progress.progress = it.toInt()
                        }

                    }
                }
            }
        }
    }

    /**
     * Redraws only the status icon of a visible row, by wrapping its existing view in a new holder
     * instead of rebinding the whole item.
     */
    fun updateItem(position: Int, info: MusicInfo) {
        getViewByPosition(recyclerView, position, R.id.layout_content)?.let {
            updateItem(BaseViewHolder(it), info)
        }
    }


    override fun convert(helper: BaseViewHolder, item: MusicInfo) {
        helper.setText(R.id.tv_audio_name, item.bgAudioName)
        helper.setText(R.id.tv_audio_duration, DateFormatUtils.format(item.duration))
        helper.setText(R.id.tv_duration, DateFormatUtils.format(item.duration))
        Glide.with(mContext).load(item.bgAudioCoverImage).into(helper.getView<ImageView>(R.id.cover_image))

        // setGone shows these views only on the row of the song now playing.
        helper.setGone(R.id.cover_image_status, item.bgAudioId == StarrySky.with().getNowPlayingSongId())
        helper.setGone(R.id.seekbar_group, item.bgAudioId == StarrySky.with().getNowPlayingSongId())
        // Selection follows whether the player is playing; it is visible only on the now-playing
        // row.
        bindViewSelected(helper.getView(R.id.cover_image_status), StarrySky.with().isPlaying())
        helper.setText(
            R.id.tv_current,
            if (item.bgAudioId == StarrySky.with().getNowPlayingSongId()) DateFormatUtils.format(
                StarrySky.with().getNowPlayingPosition() / 1000
            ) else DateFormatUtils.format(0)
        )
        updateItem(helper, item)
        // Taps on these two views go to the adapter's child-click listener.
        helper.addOnClickListener(R.id.iv_right, R.id.layout_content)
        //处理seekbar
        val isb_progress = helper.getView<AppCompatSeekBar>(R.id.isb_progress)
        // The bar's range is the track duration, in the same unit that the time labels format.
        isb_progress.max = item.duration
        isb_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Seeking happens only on release and converts back with ×1000, so a progress of
                // 90 seeks to 90000.
                StarrySky.with().seekTo(seekBar.progress * 1000L)
                isTouch = false
            }

        })
        // Sets isTouch as soon as the finger goes down and clears it if the gesture is cancelled.
        // Returning false lets the seek bar still handle the event.
        isb_progress.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    isTouch = true
                } else if (event.action == MotionEvent.ACTION_CANCEL) {
                    isTouch = false
                }
                return false
            }
        })
    }

    /**
     * Codes 1, 2 and 3 set the size and image of the right-hand icon. Any other status leaves the
     * view as it was, which may be from a recycled row.
     */
    private fun updateItem(holder: BaseViewHolder, item: MusicInfo) {
        val imageView = holder.getView<ImageView>(R.id.iv_right)
        when (item.status) {
            //可选择
            1 -> {
                imageView.layoutParams.apply {
                    // The play and downloading icons are 48×48 dp, while the in-use icon is 64 dp
                    // wide and 30 dp high.
                    height = imageView.dp(48)
                    width = imageView.dp(48)
                }
                Glide.with(imageView)
                    .load(R.drawable.ugc_kit_bgm_item_play)
                    .into(imageView)
            }
            //下载中
            2 -> {
                imageView.layoutParams.apply {
                    height = imageView.dp(48)
                    width = imageView.dp(48)
                }
                // asGif loads the downloading drawable as an animated GIF.
                Glide.with(imageView)
                    .asGif()
                    .load(R.drawable.ugc_kit_bgm_downloading)
                    .into(imageView)
            }
            //使用中
            3 -> {
                imageView.layoutParams.apply {
                    height = imageView.dp(30)
                    width = imageView.dp(64)
                }
                Glide.with(imageView)
                    .load(R.drawable.ugc_kit_bgm_item_use)
                    .into(imageView)
            }
        }
    }
}
