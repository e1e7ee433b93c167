/*
 * Supplies the three pages of a text live screen: description, live feed and comments. Their
 * fragments are built once in init from the news data and id. Each page is returned by its
 * position, with its title taken from the matching index of titles.
 */
package com.torvenia.zjs.ui.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.torvenia.zjs.model.TextLiveNews
import java.util.ArrayList

class TextLivePagersAdapter(fm: FragmentManager, data: TextLiveNews, newsId: String) : FragmentPagerAdapter(fm) {
    private val count = 3
    private val titles = arrayOf("简介", "直播", "评论")
    private val fragments = ArrayList<Fragment>()

    init {
        fragments.add(TextLiveDescFragment.newsInstance(data))
        fragments.add(TextLiveFeedFragment.newsInstance(newsId, data.live_status))
        // count is fixed at 3, so the comment fragment is always added and fragments has three
        // entries.
        if (count == 3) {
            fragments.add(TextLiveCommentFragment.newsInstance(newsId))
        }
    }

    /**
     * Any position outside 0..2 gets a new empty Fragment instead of a stored one.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> fragments[0]
            1 -> fragments[1]
            2 -> fragments[2]
            else -> Fragment()
        }
    }

    override fun getCount() = count
    override fun getPageTitle(position: Int): CharSequence {
        // Titles are indexed directly, so a position outside 0..2 throws
        // ArrayIndexOutOfBoundsException.
        return titles[position]
    }
}
