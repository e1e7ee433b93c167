/*
 * Follows the topic flow from the community tab with no user logged in. The left header image
 * starts the search screen, which lists hot topics and shows an empty message for a name that
 * matches nothing. Typing 荷花 narrows it to the lotus topic, and tapping that row starts the topic
 * page with id 302. That page shows related topics and the posts carrying the topic.
 */
package com.torvenia.zjs.ugc.ui.topic

import android.view.View
import android.widget.EditText
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.databinding.UgcFragmentHomeBindingImpl
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.ugc.allFragments
import com.torvenia.zjs.ugc.awaitShown
import com.torvenia.zjs.ugc.tapRow
import com.torvenia.zjs.ugc.texts
import com.torvenia.zjs.ugc.ui.home.UgcHomeFragment
import com.torvenia.zjs.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StubServerRule

/** Topics: the community tab's search, the hot topics, a search by name, a topic's page with its related topics and posts. */
@RunWith(RobolectricTestRunner::class)
class UgcTopicSearchActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val app = ZJSApplication.getInstance()
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        ARouterTestSupport.init(app)
        app.onPrivacyAccepted()
    }

    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    @Test
    fun aTopicFoundByNameOpensWithItsRelatedTopicsAndPosts() {
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
        main.findViewById<View>(R.id.tab_ugc).performClick()
        // The home fragment may attach only after the tab click, so the test waits for it before
        // taking the single one.
        awaitMain { allFragments(main.supportFragmentManager).any { it is UgcHomeFragment } }
        val home = allFragments(main.supportFragmentManager).filterIsInstance<UgcHomeFragment>().single()
        (home.mBinding as UgcFragmentHomeBindingImpl).leftImage.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(UgcTopicSearchActivity::class.java.name, started.component!!.className)
        val search = Robolectric.buildActivity(UgcTopicSearchActivity::class.java, started).also { opened += it }.setup().get()
        awaitShown(search.window.decorView, "紫金山晨跑", "玄武湖荷花")

        search.findViewById<EditText>(R.id.searchEdit).setText("不存在的话题")
        // A name with no match shows the empty message with the query quoted inside it.
        awaitShown(search.window.decorView, "抱歉，没有找到“不存在的话题”相关结果")
        search.findViewById<EditText>(R.id.searchEdit).setText("荷花")
        tapRow(search.window.decorView, "#玄武湖荷花")
        val topicIntent = shadowOf(search).nextStartedActivity
        // The topic id is passed as the string extra topic_id.
        assertEquals("302", topicIntent.getStringExtra("topic_id"))

        val topic = Robolectric.buildActivity(UgcTopicActivity::class.java, topicIntent).also { opened += it }.setup().get()
        awaitShown(topic.window.decorView, "清晨的玄武湖，荷花开了")
        val shown = texts(topic.window.decorView)
        assertTrue(shown.containsAll(listOf("#玄武湖荷花", "#紫金山晨跑", "#金陵美食")))
        // The run post is not among the lotus topic's posts, so the page leaves it out.
        assertFalse("今天沿着紫金山跑了十公里" in shown)
    }
}
