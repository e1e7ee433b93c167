/*
 * Binds each VideoNews item's source label, title, portrait and vote, comment and follow states
 * into a list row, and moves the row's SimplePlayerView between an inline portrait layout and a
 * landscape full-screen layout. A caller starts a row with playVideo, which sets up the player
 * through initVideoComponent and bindControlListeners. Control clicks then reach enterFullScreen
 * and toggleVolume, and the end-of-playback callback or onBackPressed reach exitFullScreen. The
 * muted flag is shared across rows, so each newly played video and both mute buttons start from
 * the last choice. The adapter's context must be an Activity for orientation changes and a
 * FragmentActivity for playback.
 */
package com.torvenia.zjs.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.model.VideoNews
import com.torvenia.zjs.model.getDefaultUrl
import com.torvenia.zjs.model.userSelectedMaxResolution
import com.torvenia.zjs.ui.view.player.SimplePlayerView
import com.torvenia.zjs.utils.Utils

class VideoNewsAdapter(data: MutableList<VideoNews>) : BaseQuickAdapter<VideoNews, BaseViewHolder>(R.layout.item_video_news_layout, data) {
    /**
     * Adapter-wide mute state: it is applied to each player at setup and copied into the selected
     * state of whichever volume button is shown.
     */
    private var muted = false
    /**
     * Each update helper touches only its own views, so it can also be called alone to refresh
     * that part of a row. The row's clickable view ids are only registered here and are not
     * handled in this method.
     */
    override fun convert(holder: BaseViewHolder, item: VideoNews) {
        // 原创内容显示原创作者，否则显示号名称
        holder.setText(R.id.tv_source, if (item.original_flag == 1) item.original_author_desc else item.mp_name)
        holder.setText(com.tencent.qcloud.xiaoshipin.R.id.tv_title, item.title)

        updateVoteState(holder, item)
        updateCommentState(holder, item)
        updateFollowState(holder, item)

        Glide.with(mContext).load(item.portrait_url).apply(Utils.userHeaderOptions).into(holder.getView<ImageView>(R.id.imgPortrait))

        holder.addOnClickListener(R.id.img_follow, R.id.imgComment, R.id.imgVote, R.id.imgShare, R.id.imgMore, R.id.imgPortrait)
    }

    fun updateVoteState(holder: BaseViewHolder, item: VideoNews) {
        val likeVoteBtn = holder.getView<ImageView>(R.id.imgVote)
        val likeVoteTv = holder.getView<TextView>(R.id.tvVote)

        // Voting is enabled only while like_flag is 0; any other value disables both the icon and
        // the count. A count of 0 or less shows the empty-vote string instead of a number:
        // like_count 12 shows "12", and 0 shows the placeholder.
        likeVoteBtn.isEnabled = item.like_flag == 0
        likeVoteTv.isEnabled = item.like_flag == 0
        if (item.like_count > 0) {
            likeVoteTv.text = item.like_count.toString()
        } else {
            holder.setText(R.id.tvVote, R.string.text_empty_vote)
        }

        // The selected state follows news_is_like separately from the enabled state, so an icon
        // can be selected and disabled at once.
        likeVoteBtn.isSelected = item.news_is_like == 1
    }

    fun updateCommentState(holder: BaseViewHolder, item: VideoNews) {
        val commentBtn = holder.getView<ImageView>(R.id.imgComment)
        val commentTv = holder.getView<TextView>(R.id.tvComment)

        // Same rule as voting: comment_flag 0 enables the comment controls, and a count of 0 or
        // less shows the empty-comment string.
        commentBtn.isEnabled = item.comment_flag == 0
        commentTv.isEnabled = item.comment_flag == 0
        if (item.comment_count > 0) {
            holder.setText(R.id.tvComment, item.comment_count.toString())
        } else {
            holder.setText(R.id.tvComment, R.string.text_empty_comment)
        }
    }

    fun updateFollowState(holder: BaseViewHolder, item: VideoNews) {
        val followButton = holder.getView<ImageView>(R.id.img_follow)

        // Only an is_concern value of 1 selects the follow button; any other value clears it,
        // which resets recycled rows.
        followButton.isSelected = item.is_concern == 1
    }

    /**
     * 进入横屏全屏
     */
    fun enterFullScreen(itemView: View) {
        // Rotates to sensor landscape only when the Activity currently requests portrait. It then
        // hides the row's info, menu and resolution list, and swaps the inline fullscreen and
        // volume buttons for the full-screen resolution switch, voice button and play-button
        // layout. The full-screen voice button is synced to muted here because it is shown only in
        // this layout.
        val videoView = itemView.findViewById<SimplePlayerView>(R.id.video_view)
        if (isPortrait()) (mContext as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        videoView.setControllerShowingIndefinitely(false)
        itemView.findViewById<View>(R.id.video_info).visibility = View.GONE
        itemView.findViewById<View>(R.id.layout_video_menu).visibility = View.GONE
        itemView.findViewById<View>(R.id.full_screen_layout_resolutions).visibility = View.GONE
        val controlView = videoView.controlView
        if (controlView != null) {
            controlView.fullscreenButton?.visibility = View.GONE
            controlView.volumeButton?.visibility = View.GONE
            controlView.findViewById<TextView>(R.id.tv_switch_resolution).visibility = View.VISIBLE
            controlView.findViewById<ImageView>(R.id.full_screen_img_voice).visibility = View.VISIBLE
            controlView.findViewById<ImageView>(R.id.full_screen_img_voice).isSelected = muted
            controlView.findViewById<LinearLayout>(R.id.play_btn_layout).visibility = View.VISIBLE
        }
        videoView.setPortraitMode(false)
    }

    /**
     * 退出全屏回到竖屏
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun exitFullScreen(itemView: View) {
        // Forces portrait whatever the current orientation, restores the info and menu, and keeps
        // the resolution list hidden. With fullscreenEnabled the inline fullscreen button shows
        // and the volume button hides; otherwise the volume button shows with its selected state
        // synced to muted.
        val videoView = itemView.findViewById<SimplePlayerView>(R.id.video_view)
        (mContext as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        videoView.setControllerShowingIndefinitely(true)
        itemView.findViewById<View>(R.id.video_info).visibility = View.VISIBLE
        itemView.findViewById<View>(R.id.layout_video_menu).visibility = View.VISIBLE
        itemView.findViewById<View>(R.id.full_screen_layout_resolutions).visibility = View.GONE
        val controlView = videoView.controlView
        if (controlView != null) {
            if (controlView.fullscreenEnabled) {
                controlView.fullscreenButton?.visibility = View.VISIBLE
                controlView.volumeButton?.visibility = View.GONE
            } else {
                controlView.fullscreenButton?.visibility = View.GONE
                controlView.volumeButton?.isSelected = muted
                controlView.volumeButton?.visibility = View.VISIBLE
            }
            controlView.findViewById<TextView>(R.id.tv_switch_resolution).visibility = View.GONE
            controlView.findViewById<ImageView>(R.id.full_screen_img_voice).visibility = View.GONE
            controlView.findViewById<LinearLayout>(R.id.play_btn_layout).visibility = View.GONE
        }
        videoView.setPortraitMode(true)
    }

    /**
     * 释放播放器
     */
    internal fun releasePlayer(itemView: View) {
        val videoView = itemView.findViewById<SimplePlayerView>(R.id.video_view)
        // A row without a player view is skipped, so the call then does nothing.
        if (videoView != null) {
            // Playing or paused, the item's player is released.
            videoView.release()
        }
    }

    fun isPortrait(): Boolean {
        // True only when the requested orientation is exactly SCREEN_ORIENTATION_PORTRAIT. An
        // unspecified or sensor value counts as not portrait, so enterFullScreen then leaves the
        // orientation unchanged and onBackPressed calls exitFullScreen.
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == (mContext as Activity).requestedOrientation
    }

    internal fun playVideo(itemView: View, position: Int, urlList: MutableList<String>) {
        val videoView = itemView.findViewById<SimplePlayerView>(R.id.video_view)
        println("VideoNewsAdapter --------videoView  playVideo${videoView.hashCode()}")
        // Returning early keeps a row that is bound again from restarting playback and adding its
        // observer and callbacks a second time.
        if (videoView.isPlaying) {//已经在播放
            return
        }
        val news = mData[position]
        // Without a default URL nothing is set up, and the player keeps whatever state it had.
        if (!TextUtils.isEmpty(news.getDefaultUrl())) {
            // Cleared before setup; the fullscreen click handler checks this flag, so full screen
            // stays unavailable until it becomes true again.
            videoView.controlView.mHasResolution = false
            initVideoComponent(itemView)
            videoView.setSource(news.getDefaultUrl())
            videoView.startPlayback()
            val resolutionLayout = itemView.findViewById<LinearLayout>(R.id.full_screen_layout_resolutions)
            val controlView = videoView.controlView
            // Passes the URL list and both resolution views to the player; each resolution the
            // callback reports is stored in userSelectedMaxResolution.
            videoView.initSwitchResolution(urlList, resolutionLayout, controlView?.resolutionSwitchView, true) { userSelectedMaxResolution = it }
        }
    }

    /**
     * Called from playVideo before the source is set. It registers the player as a lifecycle
     * observer of the host FragmentActivity, keeps the controller visible, applies the shared mute
     * state, installs the end-of-playback and first-ready callbacks, and then wires the control
     * buttons.
     */
    private fun initVideoComponent(itemView: View) {
        val videoView = itemView.findViewById<SimplePlayerView>(R.id.video_view)
        // 仅在首次就绪时同步音量按钮状态
        var firstReady = true
        (mContext as FragmentActivity).lifecycle.addObserver(videoView)
        videoView.setControllerShowingIndefinitely(true)
        videoView.switchResolutionShow()
        videoView.setMute(muted)
        // At playback state 4 a portrait row replays the video in a loop, while a full-screen row
        // returns to portrait; other states are ignored.
        videoView.playerCallback = { playWhenReady, playbackState ->
            when (playbackState) {
                // 播放结束
                4 -> {
                    if (isPortrait()) videoView.replay()
                    else exitFullScreen(itemView)
                }
            }
        }
        // firstReady is captured once per setup call, so the volume button is synced on the first
        // ready event only and not on later ones.
        videoView.onVideoStateReady = {
            if (firstReady) {
                videoView.controlView?.volumeButton?.isSelected = muted
                firstReady = false
            }
        }
        bindControlListeners(videoView, itemView)
    }

    private fun bindControlListeners(videoView: SimplePlayerView, itemView: View) {
        // Only the toolbar's menu and share buttons are hidden; the row's own imgMore and imgShare
        // are registered in convert.
        videoView.toolbar?.findViewById<ImageView>(R.id.menuBtn)?.visibility = View.GONE
        videoView.toolbar?.findViewById<ImageView>(R.id.btnShare)?.visibility = View.GONE
        // Clicks do nothing until mHasResolution is true.
        videoView.controlView?.fullscreenButton?.setOnClickListener { if (videoView.controlView.mHasResolution) enterFullScreen(itemView) }
        // The inline volume button and the full-screen voice button both call toggleVolume, which
        // updates only the clicked button; the other one is synced the next time its layout is
        // shown.
        videoView.controlView?.volumeButton?.setOnClickListener { toggleVolume(it, itemView.findViewById(R.id.video_view)) }
        videoView.controlView?.findViewById<ImageView>(R.id.full_screen_img_voice)?.setOnClickListener { toggleVolume(it, itemView.findViewById(R.id.video_view)) }
    }

    fun toggleVolume(btnVolume: View, videoView: SimplePlayerView) {
        // Flips the player's mute and the shared flag together: with muted false, the call runs
        // setMute(true), sets muted true and selects the button.
        if (muted) {
            videoView.setMute(false)
            muted = false
        } else {
            videoView.setMute(true)
            muted = true
        }
        btnVolume.isSelected = muted
    }

    fun onBackPressed(itemView: View) {
        // In portrait, back closes the Activity; in any other requested orientation it only leaves
        // full screen.
        if (isPortrait()) (mContext as Activity).finish() else exitFullScreen(itemView)
    }

    interface OnClickColumnListener

    interface OnClickLoopViewListener
}
