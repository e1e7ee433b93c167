/*
 * Walks the text screens through routing: it opens the text-album list with a title and a top id
 * list, checks the two albums in order, opens the second album's detail by tapping it, and checks
 * that tapping a text starts EventDetailActivity. Each screen comes from open, whose block does
 * the navigation or tap that starts it. The server answers arrive later, so every check first
 * waits with awaitMain for the adapter to hold the expected rows.
 */
package org.fenlaro.mobile.lib.fm

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.common.CommonTestApp
import com.torvenia.zjs.testsupport.awaitMain
import org.fenlaro.mobile.lib.fm.FmTestSupport.open
import org.fenlaro.mobile.lib.fm.FmTestSupport.route
import org.fenlaro.mobile.lib.fm.model.bean.TextAlbum
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The text albums (/fm/TextList) and one text album's detail (/fm/TextDetail) with its texts from the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class TextDetailActivityTest {
    /**
     * The server rule answers the screens' requests in each test, and setUp runs startModules
     * before every test, ahead of any routing.
     */
    @get:Rule
    val stub = stubs.server.StubServerRule()

    @Before
    fun setUp() = FmTestSupport.startModules()

    @Test
    fun aTextAlbumShowsItsTextsAndATextOpensItsEvent() {
        val list = open(TextListActivity::class.java) {
            route("/fm/TextList").withString("title", "美文").withStringArrayList("topIdList", arrayListOf("302")).navigation()
        }
        val albums = list.findViewById<RecyclerView>(R.id.rv_text_list).adapter as BaseQuickAdapter<*, *>
        // The titles are read only once both albums have arrived, because an earlier read would
        // see an empty adapter.
        awaitMain { albums.data.size == 2 }
        // the album the home row names comes first
        assertEquals(listOf("唐诗选读", "朱自清散文"), albums.data.map { (it as TextAlbum).title })

        val detail = open(TextDetailActivity::class.java) {
            // Position 1 is 朱自清散文, the second album asserted above, so the detail should show its
            // three texts.
            list.findViewById<RecyclerView>(R.id.rv_text_list).row(1).performClick()
        }
        val texts = detail.findViewById<RecyclerView>(R.id.recycler_view)
        awaitMain { (texts.adapter as BaseQuickAdapter<*, *>).data.size == 3 }
        assertEquals("朱自清散文", detail.mBinding.tvTitleText.text.toString())
        assertEquals("共3本", detail.mBinding.tvTitleTextCount.text.toString())
        assertEquals("荷塘月色", texts.row(2).text(R.id.tv_title))

        texts.row(0).performClick()
        // Tapping the first text starts an activity directly, so the intent is taken from the
        // application's shadow; its readTextId extra must be 3101.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(EventDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("3101", intent.getStringExtra("readTextId"))
    }
}
