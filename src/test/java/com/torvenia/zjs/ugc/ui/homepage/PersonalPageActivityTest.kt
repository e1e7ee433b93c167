/*
 * Checks that the avatar on a feed post opens that author's homepage listing only the author's
 * posts, with no user logged in. avatarIn searches the tapped row for its first CircleImageView.
 * The test then builds the homepage from the started intent, reads its texts, and scrolls its post
 * list to the end.
 */
package com.torvenia.zjs.ugc.ui.homepage

import android.view.View
import android.view.ViewGroup
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.ugc.awaitShown
import com.torvenia.zjs.ugc.pause
import com.torvenia.zjs.ugc.rowOf
import com.torvenia.zjs.ugc.texts
import com.torvenia.zjs.ui.activity.MainActivity
import com.torvenia.zjs.ui.view.CircleImageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StubServerRule

/** A user's homepage, opened from the avatar on one of their posts in the community feed. */
@RunWith(RobolectricTestRunner::class)
class PersonalPageActivityTest {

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

    /**
     * Depth-first search: returns the view itself if it is a CircleImageView, otherwise the first
     * match among its children in order, otherwise null.
     */
    private fun avatarIn(view: View): View? = when (view) {
        is CircleImageView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { avatarIn(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun anAvatarOpensItsUsersHomepageWithTheirPostsOnly() {
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
        main.findViewById<View>(R.id.tab_ugc).performClick()
        val avatar = avatarIn(rowOf(main.window.decorView, "清晨的玄武湖，荷花开了"))!!
        pause()
        avatar.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(PersonalPageActivity::class.java.name, started.component!!.className)
        // The user id travels as the string extra key_user_id, and 10002 is the author of the lake
        // post.
        assertEquals("10002", started.getStringExtra("key_user_id"))
        val page = Robolectric.buildActivity(PersonalPageActivity::class.java, started).also { opened += it }.setup().get()
        awaitShown(page.window.decorView, "秦淮记者", "紫金山的夏天绿意正浓，登山步道上游人如织。", "秦淮河的夜景")
        assertFalse("今天沿着紫金山跑了十公里" in texts(page.window.decorView))
        // Scrolling to the last item brings the older lake post on screen. The run post stays
        // absent at both ends of the list.
        val posts = page.feedFragment.mBinding.recyclerView
        posts.scrollToPosition(posts.adapter!!.itemCount - 1)
        awaitShown(page.window.decorView, "清晨的玄武湖，荷花开了")
        assertFalse("今天沿着紫金山跑了十公里" in texts(page.window.decorView))
        // only the owner edits the profile: the button hides once the page's user is known
        awaitMain { !page.findViewById<View>(R.id.edit_user_info).isShown }
    }
}
