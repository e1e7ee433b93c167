/*
 * Supplies a two-page pager for a video-live news item: a description page built from the item's
 * fields and a comment page keyed by the news id. Both fragments are created once in the
 * constructor and returned by position. Page titles come from a parallel array in the same order.
 */
package com.torvenia.zjs.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.torvenia.zjs.model.VideoLiveNews
import com.torvenia.zjs.ui.fragment.LiveCommentFragment
import com.torvenia.zjs.ui.fragment.VideoLiveDescFragment

class VideoLivePagersAdapter(fm: FragmentManager, data: VideoLiveNews, newsId: String) : FragmentPagerAdapter(fm) {
    private val fragments: ArrayList<Fragment> = ArrayList()
    private val pageCount = 2
    private val titles = arrayOf("简介", "评论")

    /**
     * The numeric is_show_person and is_concern flags become booleans, and only the value 1 counts
     * as true.
     */
    init {
        with(fragments) {
            add(
                VideoLiveDescFragment.newInstance(
                    data.live_introduction,
                    data.published_at,
                    data.title,
                    data.live_status,
                    data.live_startTime,
                    data.mp_name,
                    data.mp_id,
                    data.is_show_person == 1,
                    data.is_concern == 1,
                    data.compere_name
                )
            )
            if (pageCount == 2) {
                add(LiveCommentFragment.newInstance(newsId))
            }
        }
    }

    override fun getCount() = pageCount

    /**
     * Positions other than 0, 1 and 2 return a new empty Fragment.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> fragments[0]
            1 -> fragments[1]
            2 -> fragments[2]
            else -> Fragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
