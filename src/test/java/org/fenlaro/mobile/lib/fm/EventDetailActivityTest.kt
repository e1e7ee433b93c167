/*
 * Opens EventDetailActivity in two ways: through the /fm/Activity route with activityId 401, and
 * through FmIntent.openReadText for reading text 3101. Both reach the same event title and its two
 * audios from the rule's server, and the first also searches the list. audios() reads song names
 * from rv_event's adapter. headerIntroduction() reads the introduction from the adapter's header
 * through its data binding.
 */
package org.fenlaro.mobile.lib.fm

import androidx.recyclerview.widget.RecyclerView
import androidx.databinding.DataBindingUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzx.starrysky.provider.SongInfo
import com.torvenia.common.CommonTestApp
import com.torvenia.zjs.testsupport.awaitMain
import org.fenlaro.mobile.lib.fm.FmTestSupport.open
import org.fenlaro.mobile.lib.fm.FmTestSupport.route
import org.fenlaro.mobile.lib.fm.databinding.FmHeaderEventDetailBinding
import org.fenlaro.mobile.lib.fm.utils.FmIntent
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An event (/fm/Activity) with its audios from the server, searched; and the event a reading text belongs to. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class EventDetailActivityTest {
    @get:Rule
    val stub = stubs.server.StubServerRule()

    @Before
    fun setUp() = FmTestSupport.startModules()

    /**
     * Maps the adapter's SongInfo items to their song names, reading the current data on each
     * call, so it can be polled inside awaitMain.
     */
    private fun EventDetailActivity.audios() =
        (findViewById<RecyclerView>(R.id.rv_event).adapter as BaseQuickAdapter<*, *>).data.map { (it as SongInfo).songName }

    @Test
    fun anEventShowsItsAudiosAndSearchesThem() {
        val activity = open(EventDetailActivity::class.java) { route("/fm/Activity").withString("activityId", "401").navigation() }
        awaitMain { activity.audios().size == 2 }
        assertEquals("朗读经典散文", activity.mBinding.titleText.text.toString())
        assertEquals("选一篇朱自清的散文，读给大家听。", activity.headerIntroduction())
        assertEquals(listOf("我读《春》", "我读《背影》"), activity.audios())

        // Passing true submits the query. The wait is for only the matching audio to remain.
        activity.findViewById<android.widget.SearchView>(R.id.search_view).setQuery("背影", true)
        awaitMain { activity.audios() == listOf("我读《背影》") }
    }

    @Test
    fun aReadingTextOpensTheEventItBelongsTo() {
        // No path is given here: openReadText itself starts the activity, and the matching title
        // shows it lands on the same event as the route.
        val activity = open(EventDetailActivity::class.java) { FmIntent.openReadText("3101") }
        awaitMain { activity.audios().size == 2 }
        assertEquals("朗读经典散文", activity.mBinding.titleText.text.toString())
    }

    private fun EventDetailActivity.headerIntroduction(): String {
        // The header's first child is the view bound with FmHeaderEventDetailBinding. The
        // double-bang fails the test if it has no such binding.
        val header = (findViewById<RecyclerView>(R.id.rv_event).adapter as BaseQuickAdapter<*, *>).headerLayout
        return DataBindingUtil.getBinding<FmHeaderEventDetailBinding>(header.getChildAt(0))!!.introductionView.text.toString()
    }
}
