/*
 * Robolectric tests that open a special topic and a column from the home lists through Screens,
 * which builds MainActivity, follows the activities it starts and closes them all after each test.
 * Each test checks the screen's tag row, acts on it with a tag from the drop-down, a follow or a
 * favourite, and confirms the result in the views and on the stub server. It then checks which
 * screen a news row starts.
 */
package com.torvenia.zjs.ui.activity

import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.NewsBaseReq
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.Screens
import com.torvenia.zjs.testsupport.awaitShown
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.testsupport.newsRow
import com.torvenia.zjs.testsupport.tapText
import com.torvenia.zjs.testsupport.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServerRule

/** A special topic and a column from the home lists: their sections and news, the tag drop-down, a news opened, the follow. */
@RunWith(RobolectricTestRunner::class)
class SubjectNewsActivityTest {

    @get:Rule
    val server = StubServerRule()
    /**
     * Keeps every screen the test opens, for closeAll in tearDown.
     */
    private val screens = Screens()

    @Before
    fun setUp() {
        ARouterTestSupport.init(ZJSApplication.getInstance())
        ZJSApplication.getInstance().onPrivacyAccepted()
        // The follow and favourite checks below are made for user 10001, the account this login
        // yields.
        logIn("13800000001", "123456")
    }

    @After
    fun tearDown() = screens.closeAll()

    @Test
    fun aTopicShowsItsSectionsFiltersByTagOpensANewsAndFollows() {
        val main = screens.main()
        main.newsRow("聚焦城市更新").findViewById<View>(R.id.root_view).performClick()
        val topic = screens.next(main, SubjectNewsActivity::class.java)
        topic.newsRow("城市新区规划发布")
        assertTrue(listOf("规划", "影像").all { it in texts(topic.findViewById(R.id.tag_radiogroup)) })

        topic.findViewById<View>(R.id.drop_ico).performClick()
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, "影像")
        // Choosing 影像 in the drop-down checks the radio button with id 1 in the tag group.
        awaitShown { topic.findViewById<RadioGroup>(R.id.tag_radiogroup).checkedRadioButtonId == 1 }
        val list = topic.findViewById<RecyclerView>(R.id.recycler_view)
        // The choice also scrolls the list so that the section's first item, at position 3, is the
        // first visible one.
        awaitShown { (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 3 }

        topic.findViewById<View>(R.id.btn_follow).performClick()
        // Checked on both sides: the server lists 5001 as the only follow of user 10001, and the
        // button turns selected.
        awaitShown { server.server().mpFollows("10001") == listOf("5001") && topic.findViewById<View>(R.id.btn_follow).isSelected }

        topic.newsRow("春日花海图集").performClick()
        // Only the started intent is checked, so the atlas screen itself is never built.
        assertEquals(AtlasActivity::class.java.name, shadowOf(topic).nextStartedActivity.component!!.className)
    }

    @Test
    fun aColumnShowsItsSectionsAndItsFollowIsAFavourite() {
        val main = screens.main()
        // The 专题 tab appears only after the home tabs have loaded.
        awaitShown { "专题" in texts(main.findViewById(R.id.tab_layout)) }
        tapText(main.findViewById(R.id.tab_layout), "专题")
        main.newsRow("城市记忆栏目").findViewById<View>(R.id.root_view).performClick()
        val column = screens.next(main, ColumnNewsActivity::class.java)
        column.newsRow("玄武湖荷花开了")
        assertTrue(listOf("老街", "声音").all { it in texts(column.findViewById(R.id.tag_radiogroup)) })

        // On a column the follow control is collect_text, and it sets a favourite instead of a
        // follow.
        column.findViewById<View>(R.id.collect_text).performClick()
        awaitShown { column.findViewById<View>(R.id.collect_text).isSelected }
        // Calls the API directly for news 1011 and user 10001 and expects opFav 1, proving the
        // favourite reached the server.
        assertEquals(1, Api.services.getNewsInteractiveInfo(NewsBaseReq("1011", "10001")).blockingFirst().data!!.opFav)

        column.newsRow("早间新闻播报").performClick()
        assertEquals(AudioActivity::class.java.name, shadowOf(column).nextStartedActivity.component!!.className)
    }
}
