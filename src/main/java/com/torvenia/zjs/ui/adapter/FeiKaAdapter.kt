/*
 * Feeds FeiKa items to both a RecyclerView and a card view. bindItem wraps a card view in a holder
 * and reuses convert. Items with newsType 2 or 18 show a player, and the others show an optional
 * image. playVideoAt starts muted playback on a card and records playingPosition. stopVideo acts
 * on that recorded position: it saves or resets the resume point, mutes, releases and reports the
 * change through videoStateListener. videoEnabled gates both of these, but not
 * toggleVideoPlayback.
 */
package com.torvenia.zjs.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.component.view.AutoTextView
import com.torvenia.common.component.view.RatioImageView
import com.torvenia.common.utils.isBitSet
import com.torvenia.zjs.R
import com.torvenia.zjs.model.FeiKa
import com.torvenia.zjs.ui.view.feika.BaseCardAdapter
import com.torvenia.zjs.ui.view.player.SimplePlayerView
import com.torvenia.zjs.utils.MusicPlayer

/**
 * The context must be a FragmentActivity, because initVideoComponent casts it to register
 * lifecycle observers.
 */
class FeiKaAdapter<T : FeiKa>(
        val context: Context, data: List<T>) :
        BaseQuickAdapter<T, BaseViewHolder>(data), BaseCardAdapter<T> {

    /**
     * 正在播放视频的index
     */
    var playingPosition = -1

    /**
     * 控制视频状态监听
     */
    var videoStateListener: ((isPlaying: Boolean, currentItem: Int) -> Unit)? = null

    var videoEnabled = true

    /**
     * Every check returns silently. Playback starts only for a video item with a non-empty default
     * URL on a view that has the duration and volume views. A call for the position that is
     * already playing does nothing. playingPosition is overwritten here, and stopVideo acts only
     * on the recorded position, so an earlier card must be stopped before this call.
     */
    fun playVideoAt(position: Int, view: View?) {
        if (!videoEnabled) {
            return
        }
        if (!isVideoItem(position) || view == null) {
            return
        }
        val videoView = view.findViewById<SimplePlayerView>(R.id.video_view)
        val videoDuring = view.findViewById<TextView>(R.id.video_during)
        val btnVolume = view.findViewById<ImageView>(R.id.btn_volume)

        if (videoDuring == null || btnVolume == null) {
            return
        }

        if (playingPosition == position && videoView.isPlaying) {
            return
        }

        if (data[position].videoParam == null) {
            return
        }

        if (TextUtils.isEmpty(data[position].getDefaultVideoUrl())) {
            return
        }
        initVideoComponent(videoView, position)
        videoView.setSource(data[position].getDefaultVideoUrl())
        // Muted start matches the muted icon and item.isMute that convert sets.
        videoView.setMute(true)
        videoView.startPlayback()
        playingPosition = position

        // stopVideo makes the duration label visible again.
        videoDuring.visibility = View.GONE
        videoStateListener?.invoke(true, position)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_news_feika
    }

    /**
     * 卡片对象的数量
     */
    override fun getCount(): Int {
        return data.size
    }

    override fun getPageCount(): Int {
        // Constant, independent of getCount.
        return 4
    }

    /**
     * 绑定数据
     *
     * @param position
     * @param cardview
     */
    override fun bindItem(position: Int, cardview: View) {
        // With empty data nothing is bound. Otherwise position must be within data.
        if (data.size == 0) {
            return
        }
        // Wrapping the card view lets convert fill card views the same way it fills list rows.
        val helper = BaseViewHolder(cardview)
        val item = data[position]
        convert(helper, item)
    }

    /**
     * Each call adds the player as a lifecycle observer. The callback forwards every report,
     * together with the captured index, to videoStateListener.
     */
    fun initVideoComponent(castPlayerView: SimplePlayerView, currentItem: Int) {
        (context as FragmentActivity).lifecycle.addObserver(castPlayerView)
        castPlayerView.initPlayer(false)
        castPlayerView.playerCallback = { playing, state ->
            if (state == 4) {
                castPlayerView.replay()
            }
            videoStateListener?.invoke(playing, currentItem)
        }
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        // Bit 0 of displayFlag gates the title and bit 1 gates the digest. An empty text stays
        // hidden even when its bit is set.
        val showTitle = item.displayFlag.isBitSet(0)
        val showDigest = item.displayFlag.isBitSet(1)

        if (showTitle && !TextUtils.isEmpty(item.cardNewsTitle)) {
            helper.setGone(R.id.news_title, true)
            helper.setText(R.id.news_title, item.cardNewsTitle)
        } else {
            helper.setGone(R.id.news_title, false)
        }

        if (showDigest && !TextUtils.isEmpty(item.cardNewsDigest)) {
            helper.setGone(R.id.news_summary, true)
            helper.setText(R.id.news_summary, item.cardNewsDigest)
        } else {
            helper.setGone(R.id.news_summary, false)
        }

        when (item.newsType) {
            // This set must stay in step with isVideoItem, which decides whether playback calls
            // act.
            2, 18 -> {
                helper.setGone(R.id.feika_video_layout, true)
                helper.setGone(R.id.news_img, false)
                val videoView = helper.getView<SimplePlayerView>(R.id.video_view)
                // A reused view may still hold a playing player, so it is released before it takes
                // the new item.
                if (videoView.isPlaying) {
                    videoView.release()
                }
                videoView.cover = item.imageUrl
                val toolbar = videoView.toolbar
                // The toolbar must exist; otherwise this throws.
                val btnVolume = toolbar!!.findViewById<ImageView>(R.id.btn_volume)
                // Every bind resets the icon and item.isMute to muted; item.isMute then holds the toggle state.
                // Unmuting pauses MusicPlayer so the two sources do not play audio together.
                btnVolume.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_volume_none))
                item.isMute = true
                btnVolume.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (item.isMute) {
                            btnVolume.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_volume))
                            videoView.setMute(false)
                            item.isMute = false
                            MusicPlayer.instance.pause()
                        } else {
                            btnVolume.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_volume_none))
                            videoView.setMute(true)
                            item.isMute = true
                        }
                    }
                })
            }
            else -> {
                helper.setGone(R.id.feika_video_layout, false)
                if (TextUtils.isEmpty(item.imageUrl)) {
                    helper.setGone(R.id.news_img, false)
                } else {
                    helper.setGone(R.id.news_img, true)
                    val imageView = helper.getView<RatioImageView>(R.id.news_img)
                    // For example, 800 by 400 gives a ratio of 2.0. A height of 0 or less sets 0
                    // instead of dividing.
                    if (item.picHeight > 0) {
                        imageView.ratio = item.picWidth.toFloat() / item.picHeight
                    } else {
                        imageView.ratio = 0F
                    }
                    // The load runs in a posted runnable rather than during the bind itself.
                    imageView.postDelayed({
                        Glide.with(context)
                                .load(item.imageUrl)
                                .into(imageView)
                    }, 1)

                }
            }
        }
        // This runs for every item type, even when news_img is hidden, so both text views reset
        // their lines after the bind.
        helper.getView<ImageView>(R.id.news_img).post {
            helper.getView<AutoTextView>(R.id.news_title).resetLines()
            helper.getView<AutoTextView>(R.id.news_summary).resetLines()
        }
    }

    fun isVideoItem(position: Int): Boolean {
        // Indexes data directly, so an out-of-range position throws. stopVideo checks
        // isInvalidPosition first, and playVideoAt does not.
        return when (data[position].newsType) {
            2, 18 -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * 停止视频播放
     *
     * @param view
     */
    fun stopVideo(view: View?, release: Boolean = true) {
        // The view must be the card for playingPosition. With release true the saved position
        // resets to 0. With false it keeps the player's current position, for example 12000, as a
        // resume point. playingPosition keeps its value afterwards.
        if (!videoEnabled) {
            return
        }
        if (isInvalidPosition(playingPosition)) {
            return
        }
        if (!isVideoItem(playingPosition) || view == null) {
            return
        }
        val videoView = view.findViewById<SimplePlayerView>(R.id.video_view)
        val videoDuring = view.findViewById<TextView>(R.id.video_during)
        val toolbar = videoView.toolbar
        // The volume button is looked up in the toolbar, and the toolbar must be non-null.
        val btnVolume = toolbar!!.findViewById<ImageView>(R.id.btn_volume)

        if (btnVolume == null || videoDuring == null) {
            return
        }

        if (release) {
            data[playingPosition].currentPosition = 0
        } else {
            data[playingPosition].currentPosition = videoView.currentPosition
        }

        // Resetting to muted matches what convert sets, so the next play starts silent.
        btnVolume.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.ic_volume_none))
        videoView.setMute(true)
        videoView.release()
        data[playingPosition].isMute = true

        videoDuring.visibility = View.VISIBLE

        videoStateListener?.invoke(false, playingPosition)
    }

    fun isInvalidPosition(position: Int): Boolean {
        // -1, the initial playingPosition, is invalid, and so is 5 when there are five items.
        return position < 0 || (mData == null || position >= mData.size)
    }

    /**
     * This skips the videoEnabled check and leaves playingPosition unchanged. Listener updates
     * come only from the player callback set in initVideoComponent.
     */
    fun toggleVideoPlayback(position: Int, view: View?) {
        if (!isVideoItem(position) || view == null) {
            return
        }
        val videoView = view.findViewById<SimplePlayerView>(R.id.video_view)
        if (videoView.isPlaying) {
            videoView.pausePlayback()
        } else {
            videoView.startPlayback()
        }
    }
}
