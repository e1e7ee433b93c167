package com.torvenia.zjs.ui.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.zjs.R
import com.torvenia.zjs.model.VideoLiveNews
import com.torvenia.zjs.ui.adapter.MultiLineLiveAdapter
import com.torvenia.zjs.ui.view.player.SimplePlayerView

internal class MultiLineItemClickListener(
    private val liveAdapter: MultiLineLiveAdapter,
    private val activity: VideoLiveNewsActivity,
    private val news: VideoLiveNews,
) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int,
    ) {
        // The tapped row is marked in the adapter and in the presenter before playback restarts.
        liveAdapter.selectedPosition = position
        // setCurrentIndex runs before doStartPlay and getVideoUrls, so both see the tapped
        // position. The live_status check below reads the news captured at construction, not
        // presenter.data.
        VideoLiveNewsActivity.presenterOf(activity).setCurrentIndex(position)
        // All rows are rebound, so the old and new rows both pick up the changed selectedPosition.
        liveAdapter.notifyDataSetChanged()
        VideoLiveNewsActivity.doStartPlay(activity)

        // 只有回看视频才设置分辨率
        if (news.live_status == 3) {
            (activity.findViewById<SimplePlayerView>(R.id.full_video_rerun))
                .initSwitchResolution(
                    VideoLiveNewsActivity.presenterOf(activity).getVideoUrls(),
                    onSelected = MaxResolutionSetter
                )
        }
    }
}
