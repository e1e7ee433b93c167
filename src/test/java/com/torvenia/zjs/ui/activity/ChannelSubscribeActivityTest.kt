/*
 * Signs a reader in and opens the channel manager from the home bar's edit button. It checks the
 * five lists the server supplies: my channels, more, area, department and organisation. It then
 * enters edit mode, moves one channel into my channels and saves. Finally it checks the id list
 * stored for user 10001 and that the channel shows in the home bar.
 */
package com.torvenia.zjs.ui.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.Screens
import com.torvenia.zjs.testsupport.awaitShown
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.tapText
import com.torvenia.zjs.testsupport.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

/** Managing the home channels: the five lists from the server, a channel moved in and saved shows in the home bar. */
@RunWith(RobolectricTestRunner::class)
class ChannelSubscribeActivityTest {

    @get:Rule
    val server = StubServerRule()
    private val screens = Screens()

    @Before
    fun setUp() {
        ARouterTestSupport.init(ZJSApplication.getInstance())
        ZJSApplication.getInstance().onPrivacyAccepted()
    }

    @After
    fun tearDown() = screens.closeAll()

    @Test
    fun aChannelMovedInAndSavedShowsInTheHomeBar() {
        logIn("13800000001", "123456")
        val main = screens.main()
        val bar = main.findViewById<View>(R.id.tab_layout)
        // The home bar fills asynchronously, so the test waits for it before opening the manager.
        awaitShown { "专题" in texts(bar) }
        main.findViewById<View>(R.id.edit_channel).performClick()
        val channels = screens.next(main, ChannelSubscribeActivity::class.java)
        // Returns the texts shown by one of the manager's lists, given its id.
        val list = { id: Int -> texts(channels.findViewById<RecyclerView>(id)) }
        awaitShown { "财经" in list(R.id.rv_more) }
        assertEquals(listOf("推荐", "同城", "要闻", "视频", "专题", "图集", "紫金号", "订阅", "电子报"), list(R.id.rv_my))
        assertEquals(listOf("财经", "体育"), list(R.id.rv_more))
        assertEquals(listOf("玄武区"), list(R.id.rv_area))
        assertEquals(listOf("市场监管"), list(R.id.rv_depart))
        assertEquals(listOf("市公安局"), list(R.id.rv_organ))

        val edit = channels.findViewById<View>(R.id.btn_edit)
        // The first tap enters edit mode, the channel tap moves it, and the second tap saves.
        edit.performClick()
        tapText(channels.findViewById(R.id.rv_more), "财经")
        edit.performClick()
        // userChannels is absent, or lacks 10001, until the save reaches the server. The nullable
        // cast covers both cases.
        awaitShown { (server.server().state("userChannels") as JsonObject?)?.has("10001") == true }
        // The list is compared as JSON text, so the ids and their order must both match. It holds
        // ten ids: the nine channels listed before, plus the one moved in.
        assertEquals("[1,9,2,3,4,6001,6004,6005,101,5]", (server.server().state("userChannels") as JsonObject)["10001"].toString())
        awaitShown { "财经" in texts(bar) }
        // Once the list is redrawn, the moved channel has left "more" and joined my channels.
        awaitShown { "财经" !in list(R.id.rv_more) && "财经" in list(R.id.rv_my) }
    }
}
