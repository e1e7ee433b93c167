/*
 * Runs the post detail screens under Robolectric against a stub backend, reaching each post as a
 * user would: the main activity, the community tab, a tap on the feed row, then the activity that
 * tap started. The first test reads what the detail screen renders. It then likes, comments and
 * reports, and checks each step both on screen and through serverGet. The second test follows a
 * video post into its own screen and takes back a like the user already holds.
 */
package com.torvenia.zjs.ugc.ui.detail

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.ugc.awaitShown
import com.torvenia.zjs.ugc.pause
import com.torvenia.zjs.ugc.serverGet
import com.torvenia.zjs.ugc.tap
import com.torvenia.zjs.ugc.tapRow
import com.torvenia.zjs.ugc.texts
import com.torvenia.zjs.ugc.ui.detail.banner.ViewPager2Banner
import com.torvenia.zjs.ugc.ui.detail.dalog.ShareFeedDialog
import com.torvenia.zjs.ui.activity.MainActivity
import com.torvenia.zjs.ui.activity.ReportBottomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServerRule

/** A post opened from the community feed: its pictures and comments, liking, commenting, reporting. */
@RunWith(RobolectricTestRunner::class)
class FeedDetailActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val app = ZJSApplication.getInstance()
    /**
     * Each controller built by open is added here before setup runs, so tearDown can pause, stop
     * and destroy it.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // Routing is initialised and privacy accepted before any activity is built, because open
        // drives each activity through its full setup.
        ARouterTestSupport.init(app)
        app.onPrivacyAccepted()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    /** The community tab, then the post that shows the text. */
    private fun openPost(text: String): FeedDetailActivity {
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.tab_ugc).performClick()
        tapRow(main.window.decorView, text)
        // The started intent is popped from the main activity and reused as it is, so the detail
        // screen gets whatever extras the feed put on it. A tap that started another screen fails
        // the class assertion.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(FeedDetailActivity::class.java.name, started.component!!.className)
        return open(FeedDetailActivity::class.java, started)
    }

    private fun post(id: String) = serverGet(server, "ugc/dynamic/getDynamicById?id=$id").getAsJsonObject("data")

    @Test
    fun aPostShowsItsPicturesAndCommentsAndIsLikedCommentedAndReported() {
        logIn("13800000001", "123456")
        val detail = openPost("清晨的玄武湖，荷花开了")
        val comments = detail.findViewById<FeedCommentRecyclerView>(R.id.comment_recyclerView)
        // below the post: its comments, under their count
        awaitMain { comments.adapter.data.size == 2 }
        // Scrolling to the last item lays out the comment row, so awaitShown can find its text.
        comments.scrollToPosition(comments.adapter.itemCount - 1)
        awaitShown(detail.window.decorView, "评论：1", "真美！")
        assertTrue("秦淮记者" in texts(detail.window.decorView))
        assertTrue("#玄武湖荷花" in texts(detail.window.decorView) || "玄武湖荷花" in texts(detail.window.decorView))
        assertEquals(2, detail.findViewById<ViewPager2Banner>(R.id.banner).getViewPager2().adapter!!.itemCount)

        detail.findViewById<View>(R.id.img_vote).performClick()
        // In this stub a liked post has likeStatus 0 and an unliked one has 1. Liking raises the
        // total to 2, which the bottom bar then shows.
        awaitMain { post("5001")["likeStatus"].asInt == 0 }
        assertEquals(2, post("5001").getAsJsonObject("dynamicLikeVOS")["likeTotalCount"].asInt)
        awaitMain { "2" in texts(detail.findViewById(R.id.bottom_comment)) }

        pause()
        detail.findViewById<View>(R.id.send_text).performClick()
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.edt_content).setText("我也想去看看")
        pause()
        input.findViewById<View>(R.id.tv_send).performClick()
        awaitMain { comments.adapter.data.size == 3 }
        comments.scrollToPosition(comments.adapter.itemCount - 1)
        awaitShown(detail.window.decorView, "评论：2", "我也想去看看")
        // The new comment is records[0] of the first page, so the list is expected newest first.
        // Its userId is the logged-in user's.
        val comment = serverGet(server, "ugc/dynamic/comment/getCommentList?dynamicId=5001&current=1&size=20")
            .getAsJsonObject("data").getAsJsonArray("records")[0].asJsonObject
        assertEquals("我也想去看看", comment["commentContent"].asString)
        assertEquals(10001, comment["userId"].asInt)

        detail.findViewById<View>(R.id.img_share).performClick()
        // The share sheet is a dialog fragment under the tag SharePosterDialog, and its dialog
        // shows only after the fragment transaction runs, hence the wait.
        awaitMain { (detail.supportFragmentManager.findFragmentByTag("SharePosterDialog") as? ShareFeedDialog)?.dialog?.isShowing == true }
        tap((detail.supportFragmentManager.findFragmentByTag("SharePosterDialog") as ShareFeedDialog).dialog!!.window!!.decorView, "举报")
        val reportIntent = shadowOf(detail).nextStartedActivity
        // The report screen learns what to report from its extras: type 3, and the post's id 5001
        // as a long.
        assertEquals(3, reportIntent.getIntExtra("type", 0))
        assertEquals(5001L, reportIntent.getLongExtra("id", 0))
        val report = open(ReportBottomActivity::class.java, reportIntent)
        report.findViewById<CheckBox>(R.id.cbx_1).isChecked = true
        report.findViewById<View>(R.id.btn_submit).performClick()
        awaitMain { report.isFinishing }
        awaitMain { "举报成功，我们会尽快处理" in texts(ShadowDialog.getLatestDialog().window!!.decorView) }
    }

    @Test
    fun aVideoPostOpensInTheVideoScreenWhereItsLikeIsTakenBack() {
        logIn("13800000001", "123456")
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.tab_ugc).performClick()
        tapRow(main.window.decorView, "紫金山的夏天绿意正浓，登山步道上游人如织。")
        val started = shadowOf(main).nextStartedActivity
        assertEquals(FeedAIVideoActivity::class.java.name, started.component!!.className)
        val video = open(FeedAIVideoActivity::class.java, started)
        awaitMain { "秦淮记者" in texts(video.window.decorView) }
        assertTrue("紫金山的夏天绿意正浓，登山步道上游人如织。" in texts(video.window.decorView))
        // Post 5004 starts out liked by this user, so the tap takes the like back: likeStatus
        // becomes 1 and the total drops to 0.
        assertTrue(video.findViewById<View>(R.id.img_vote).isSelected)
        video.findViewById<View>(R.id.img_vote).performClick()
        awaitMain { !video.findViewById<View>(R.id.img_vote).isSelected }
        assertEquals(1, post("5004")["likeStatus"].asInt)
        assertEquals(0, post("5004").getAsJsonObject("dynamicLikeVOS")["likeTotalCount"].asInt)
    }
}
