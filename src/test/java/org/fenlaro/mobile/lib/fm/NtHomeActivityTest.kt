/*
 * Opens the FM home through /fm/HomeNew and checks its three fragments, the home sections, the
 * reading list and the event list, each loaded asynchronously from the rule's server. The
 * fragments are re-read through a lambda, because they are attached after setup. Once all three
 * adapters hold their expected counts, the section types and event ids are compared. The bottom
 * tabs are then tapped to turn the ViewPager.
 */
package org.fenlaro.mobile.lib.fm

import androidx.databinding.DataBindingUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.common.CommonTestApp
import com.torvenia.zjs.testsupport.awaitMain
import org.fenlaro.mobile.lib.fm.FmTestSupport.open
import org.fenlaro.mobile.lib.fm.FmTestSupport.route
import org.fenlaro.mobile.lib.fm.databinding.FmActivityHomeNtBinding
import org.fenlaro.mobile.lib.fm.model.bean.EventInfo
import org.fenlaro.mobile.lib.fm.model.bean.FmHomeItem
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The FM home (/fm/HomeNew) with its three tabs, each from the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class NtHomeActivityTest {
    @get:Rule
    val stub = stubs.server.StubServerRule()

    @Before
    fun setUp() = FmTestSupport.startModules()

    @Test
    fun theHomeShowsItsSectionsTheReadersAudiosAndTheEvents() {
        val activity = open(NtHomeActivity::class.java) { route("/fm/HomeNew").navigation() }
        // A lambda, so each call lists the fragments attached at that moment.
        val fragments = { activity.supportFragmentManager.fragments }
        awaitMain { fragments().filterIsInstance<EventListFragment>().isNotEmpty() }
        // single() expects exactly one fragment of each type.
        val home = fragments().filterIsInstance<FmHomeFragment>().single().mBinding.homeRecyclerView.adapter as BaseQuickAdapter<*, *>
        val read = fragments().filterIsInstance<ReadListFragment>().single().mBinding.recyclerView.adapter as BaseQuickAdapter<*, *>
        val events = fragments().filterIsInstance<EventListFragment>().single().mBinding.eventRecyclerView.adapter as BaseQuickAdapter<*, *>
        // Five sections, seven readings and two events must all have loaded before anything is
        // compared.
        awaitMain { home.data.size == 5 && read.data.size == 7 && events.data.size == 2 }

        // banner, picks, texts, albums, latest audios: the server's section styles in its order
        assertEquals(listOf(FmHomeItem.BANNER_STYLE, FmHomeItem.JINGXUAN_STYLE, FmHomeItem.TEXT_STYLE, FmHomeItem.ALBUM_STYLE, FmHomeItem.LIST_STYLE),
            home.data.map { (it as FmHomeItem).itemType })
        assertEquals(listOf("401", "402"), events.data.map { (it as EventInfo).fmActivityId })

        // the tabs below switch the pages: events, then readings
        val binding = DataBindingUtil.findBinding<FmActivityHomeNtBinding>(activity.findViewById(R.id.vp_home))!!
        // Tab 2 turns to page 2 but tab 3 to page 1, so tab order and page order differ.
        binding.tab2Layout.performClick()
        assertEquals(2, binding.homeViewPager.currentItem)
        binding.tab3Layout.performClick()
        assertEquals(1, binding.homeViewPager.currentItem)
        // tabIconOne's selection is awaited, not asserted at once.
        awaitMain { binding.tabIconOne.isSelected }
    }
}
