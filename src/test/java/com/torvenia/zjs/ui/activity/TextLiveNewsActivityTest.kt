/*
 * Robolectric tests that open a text live from the 推荐 list through NewsFromMain, which opens the
 * main screen, taps the row and closes everything in tearDown. One test checks the host and guest
 * lines and the live feed tab. The other test logs in and drives every control of the bottom bar
 * through its data binding, checking each effect both in the bar and on the stub server.
 */
package com.torvenia.zjs.ui.activity

import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.zjs.R
import com.torvenia.zjs.databinding.LayoutTextLiveBottomBinding
import com.torvenia.zjs.testsupport.NewsFromMain
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.findText
import com.torvenia.zjs.testsupport.get
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.reveal
import com.torvenia.zjs.testsupport.settle
import com.torvenia.zjs.testsupport.shareSheet
import com.torvenia.zjs.testsupport.tap
import com.torvenia.zjs.testsupport.texts
import com.torvenia.zjs.ui.view.customDialog.SendMsgDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServerRule

/** A text live (news type 17) from the 推荐 list: its hosts and guests, its live feed, and its bottom bar. */
@RunWith(RobolectricTestRunner::class)
class TextLiveNewsActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val news = NewsFromMain()

    @After
    fun tearDown() = news.close()

    @Test
    fun showsItsHostsAndItsFeed() {
        val live = news.open("推荐", "城市论坛图文直播")
        awaitMain { "主持人：主持人小林" in live.texts() }
        assertTrue("嘉宾：王教授, 李主任" in live.texts())

        tap(live.findText("直播")!!)
        // settle lets the tab switch and its list load finish before the feed is looked for.
        live.settle()
        awaitMain { live.findText("王教授发言：城市更新要留住老街的记忆。") != null }
    }

    @Test
    fun theBarCommentsLikesKeepsAndShares() {
        logIn(server, "13800000001")
        val live = news.open("推荐", "城市论坛图文直播") as FragmentActivity
        // the bar takes its taps once the news is in
        awaitMain { "主持人：主持人小林" in live.texts() && live.findText("写评论") != null }
        // The bar is the first child of layout_bottom and is inflated with data binding, so
        // getBinding gives the test its views by name.
        val bar = DataBindingUtil.getBinding<LayoutTextLiveBottomBinding>(live.findViewById<ViewGroup>(R.id.layout_bottom).getChildAt(0))!!
        tap(bar.commentHintText)
        val dialog = ShadowDialog.getLatestDialog() as SendMsgDialog
        // Sending with an empty field leaves the dialog open.
        dialog.sendButton.performClick()
        assertTrue(dialog.isShowing)
        dialog.editText.setText("论坛很精彩。")
        dialog.sendButton.performClick()
        // A real comment closes the dialog and raises the bar's count to 1.
        awaitMain { !dialog.isShowing && bar.commentCountText.text == "1" }
        tap(live.findText("评论")!!)
        live.settle()
        // the page is short on this screen: its list is scrolled to the comment
        val list = live.findViewById<RecyclerView>(R.id.recyclerView)
        // reveal scrolls inside the polling block because the comment's row may not exist until it
        // is scrolled into view.
        awaitMain { reveal(list, "论坛很精彩。"); "论坛很精彩。" in texts(list) }
        // The server must hold exactly that one comment for news 1014.
        val comments = server.server().state("comments").asJsonArray.map { it.asJsonObject }.filter { it["news_id"].asString == "1014" }
        assertEquals(listOf("论坛很精彩。"), comments.map { it["content"].asString })

        tap(bar.layoutVote)
        // The like raises the count to 5 and selects the image.
        awaitMain { bar.voteCountText.text == "5" && bar.voteImage.isSelected }
        tap(bar.collectImage)
        awaitMain { bar.collectImage.isSelected }
        // News 1014's base data for user 10001 shows both the like and the favourite set to 1.
        val counters = server.get("news/base/data?newsId=1014&userId=10001").getAsJsonObject("data")
        assertEquals(listOf(1, 1), listOf(counters["opLike"].asInt, counters["opFav"].asInt))

        tap(bar.viewShare)
        tap(live.shareSheet(), "微信")
        // The ?. chain counts "no shares recorded yet" as false, so the poll keeps waiting.
        awaitMain { server.server().state("shares")?.asJsonArray?.any { it.asJsonObject["news_id"].asString == "1014" } == true }
    }
}
