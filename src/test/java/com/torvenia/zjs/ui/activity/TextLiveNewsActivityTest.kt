package com.torvenia.zjs.ui.activity

import com.torvenia.zjs.testsupport.NewsFromMain
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.findText
import com.torvenia.zjs.testsupport.settle
import com.torvenia.zjs.testsupport.tap
import com.torvenia.zjs.testsupport.texts
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

/** A text live (news type 17) from the 推荐 list: its hosts and guests, and its live feed. */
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
        live.settle()
        awaitMain { live.findText("王教授发言：城市更新要留住老街的记忆。") != null }
    }
}
