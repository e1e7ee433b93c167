/*
 * Checks that XTabLayout, set up with a ViewPager, builds one tab per page title, selects tab 0 at
 * once, turns the pager when a tab is tapped, and follows the pager when the pager turns. The
 * Pages adapter supplies only titles and empty views. A custom listener records every selected,
 * unselected and reselected callback, so the final list fixes the order of events across tab taps
 * and pager changes.
 */
package com.torvenia.zjs.ui.view.xtablayout

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.torvenia.common.CommonTestApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class XTabLayoutTest {

    /**
     * A minimal adapter in which each page is an empty View added to the container. The page
     * object is its own view, so isViewFromObject compares by identity.
     */
    private class Pages(private val titles: List<String>) : PagerAdapter() {
        override fun getCount() = titles.size
        override fun getPageTitle(position: Int) = titles[position]
        override fun isViewFromObject(view: View, obj: Any) = view === obj
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            View(container.context).also { container.addView(it) }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
    }

    @Test
    fun tabsFollowThePagerAndTurnIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val tabs = XTabLayout(activity)
        val pager = ViewPager(activity).apply { id = View.generateViewId() }
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs, LinearLayout.LayoutParams(400, 60))
            addView(pager, LinearLayout.LayoutParams(400, 400))
        })
        val events = mutableListOf<String>()
        // The listener is added before setupWithViewPager, so it also sees the first selection of
        // tab 0.
        tabs.addCustomTabListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab) { events.add("selected ${tab.position}") }
            override fun onTabUnselected(tab: XTabLayout.Tab) { events.add("unselected ${tab.position}") }
            override fun onTabReselected(tab: XTabLayout.Tab) { events.add("reselected ${tab.position}") }
        })
        pager.adapter = Pages(listOf("推荐", "同城", "图集"))
        tabs.setupWithViewPager(pager)
        shadowOf(Looper.getMainLooper()).idle()

        // The tab strip is the layout's first child, and each tab in it is a TextView showing its
        // page's title.
        val strip = tabs.getChildAt(0) as ViewGroup
        assertEquals(listOf("推荐", "同城", "图集"), (0 until strip.childCount).map { (strip.getChildAt(it) as TextView).text.toString() })
        assertEquals(listOf("selected 0"), events)

        // Tapping the third tab sets the pager to 2 and fires unselected 0, then selected 2.
        strip.getChildAt(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, pager.currentItem)

        // Setting the pager directly moves the tabs too, firing unselected 2 and then selected 1.
        // The tap on the now-selected tab then fires only reselected 1.
        pager.currentItem = 1
        strip.getChildAt(1).performClick()
        assertEquals(listOf("selected 0", "unselected 0", "selected 2", "unselected 2", "selected 1", "reselected 1"), events)
        // The tab view mirrors its selection in its selected state.
        assertEquals(true, strip.getChildAt(1).isSelected)
    }
}
